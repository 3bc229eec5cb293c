/*
 * Lists the line items of an order, showing each item's name, quantity, unit cost and total cost.
 * Each new row inflates its layout once and caches the views in a ProductHolder tag, and recycled
 * rows reuse that tag. getCount reads the size of the list passed to the constructor. That list is
 * held by reference and is never copied.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.OrderDetailsBean;

import java.util.ArrayList;

public class OrderDetailsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderDetailsBean> productReviewsList = new ArrayList<>();

	public OrderDetailsListAdapter(Context con, ArrayList<OrderDetailsBean> productReviewsList) {
		this.context = con;
		this.productReviewsList = productReviewsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		ProductHolder holder;
		if (item == null) {
			// The context is cast to Activity directly for its inflater, so the adapter must be
			// built with an Activity context.
			item = ((Activity) context).getLayoutInflater().inflate(R.layout.row_order_detail, parent, false);
			holder = new ProductHolder();

			holder.llRowOrderDetails = (LinearLayout) item.findViewById(R.id.llRowOrderDetails);
			holder.tvOrderItemName = (TextView) item.findViewById(R.id.tvOrderItemName);
			holder.tvOrderItemQty = (TextView) item.findViewById(R.id.tvOrderItemQty);
			holder.tvOrderItemPrice = (TextView) item.findViewById(R.id.tvOrderItemPrice);
			holder.tvOrderItemTotal = (TextView) item.findViewById(R.id.tvOrderItemTotal);

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		OrderDetailsBean productReviews = productReviewsList.get(position);

		// All four fields are set on every bind, so a recycled row never shows an earlier item's
		// values. The getter results go to setText with no prefix.
		holder.tvOrderItemName.setText(productReviews.getItemName());
		holder.tvOrderItemQty.setText(productReviews.getItemQuantity());
		holder.tvOrderItemPrice.setText(productReviews.getItemCost());
		holder.tvOrderItemTotal.setText(productReviews.getTotalCost());

		return item;
	}

	@Override
	public int getCount() {
		return productReviewsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private Context getContext() {
		return context;
	}

	class ProductHolder {
		LinearLayout llRowOrderDetails;
		TextView tvOrderItemName;
		TextView tvOrderItemQty;
		TextView tvOrderItemPrice;
		TextView tvOrderItemTotal;
	}
}
