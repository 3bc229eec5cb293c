/*
 * Shows OrderPointsBean entries with the row_order_points layout, one row per bean with the
 * customer and points text and edit and delete icons, using a view holder for recycled rows. The
 * Context passed in serves both as the Activity whose inflater builds rows and as the
 * OnOrederPointAction that receives taps. Clicking an icon hands the bean at that row's position
 * to getOnClickEdit or getOnClickDelete.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnOrederPointAction;
import com.telvavio.app.model.OrderPointsBean;

import java.util.ArrayList;

public class OrderPointsListAdapter extends BaseAdapter {

	private Context context;
	private OnOrederPointAction onOrder;
	private ArrayList<OrderPointsBean> productReviewsList = new ArrayList<OrderPointsBean>();

	public OrderPointsListAdapter(Context con,
			ArrayList<OrderPointsBean> productReviewsList) {
		this.context = con;
		// The cast runs at construction, so a Context that does not implement OnOrederPointAction
		// fails here with a ClassCastException rather than on the first tap.
		onOrder = (OnOrederPointAction) con;
		this.productReviewsList = productReviewsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;

		ProductHolder holder;

		if (item == null) {
			item = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.row_order_points, parent, false);

			holder = new ProductHolder();
			holder.llRowOrderPoints = (LinearLayout) item
					.findViewById(R.id.llRowOrderPoints);
			holder.tvOrderPointBuyer = (TextView) item
					.findViewById(R.id.tvOrderPointBuyer);
			holder.tvOrderPoints = (TextView) item
					.findViewById(R.id.tvOrderPoints);
			holder.ivOrderEdit = (ImageView) item.findViewById(R.id.ivOrderEdit);
			holder.ivOrderDelete = (ImageView) item
					.findViewById(R.id.ivOrderDelete);

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		final OrderPointsBean productReviews = productReviewsList
				.get(position);
		holder.tvOrderPointBuyer.setText(productReviews
				.getCustomer());
		holder.tvOrderPoints.setText(productReviews
				.getPoints());

		// The row position is stored on each icon, and the click handler reads it back to find the
		// position the row was last bound to. The bean is then looked up in the list at click
		// time, so if the list changes before the adapter is refreshed, the lookup can reach a
		// different bean or go out of range.
		holder.ivOrderEdit.setTag(position);
		holder.ivOrderDelete.setTag(position);

		holder.ivOrderEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				onOrder.getOnClickEdit(productReviewsList.get(position));
			}
		});
		
		holder.ivOrderDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				onOrder.getOnClickDelete(productReviewsList.get(position));
			}
		});
		return item;

	}

	@Override
	public int getCount() {
		return this.productReviewsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ProductHolder {
		LinearLayout llRowOrderPoints;
		TextView tvOrderPointBuyer, tvOrderPoints;
		ImageView ivOrderEdit, ivOrderDelete;
	}

	/**
	 * Activity Context
	 **/
	private Context getContext() {
		return this.context;
	}

}
