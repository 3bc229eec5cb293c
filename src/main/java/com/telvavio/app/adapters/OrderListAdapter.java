/*
 * Shows a list of orders, one row per Order, using the row_order_approved layout and a view holder
 * so that recycled rows skip repeated view lookups. Each row shows the user name, amount and date,
 * plus three tappable labels that each start a different details screen and pass the order number
 * under the "order_id" extra. When isCust is true, the three frames holding those labels are
 * hidden. The Context given to the constructor must be an Activity, because getView casts it to
 * get a layout inflater and the click handlers use it to start activities.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.Order;
import com.telvavio.app.ui.order.BuyerDetails;
import com.telvavio.app.ui.order.OrderDetails;
import com.telvavio.app.ui.order.ShippingDetails;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Order> productReviewsList = new ArrayList<Order>();
	/**
	 * Fixed for the adapter's lifetime, which is why the frames are hidden only when a row is
	 * first inflated: a recycled row already carries the same visibility.
	 */
	private boolean isCust;

	public OrderListAdapter(Context con,
			ArrayList<Order> productReviewsList, boolean isCust) {
		this.context = con;
		this.productReviewsList = productReviewsList;
		this.isCust = isCust;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;

		ProductHolder holder;

		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// child views are looked up once and kept in the holder stored as the view's tag.
		if (item == null) {
			item = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.row_order_approved, parent, false);

			holder = new ProductHolder();
			holder.tvOrderApprovedName = (TextView) item
					.findViewById(R.id.tvOrderApprovedName);
			holder.tvOrderApprovedDate = (TextView) item
					.findViewById(R.id.tvOrderApprovedDate);
			holder.tvOrderApprovedAmount = (TextView) item
					.findViewById(R.id.tvOrderApprovedAmount);
			holder.ivOrderApprovedBuyer = (TextView) item
					.findViewById(R.id.ivOrderApprovedBuyer);
			holder.ivOrderApprovedOrder = (TextView) item
					.findViewById(R.id.ivOrderApprovedOrder);
			holder.ivOrderApprovedShipping = (TextView) item
					.findViewById(R.id.ivOrderApprovedShipping);
			holder.flOrderApprovedBuyer = (FrameLayout) item
					.findViewById(R.id.flOrderApprovedBuyer);
			holder.flOrderApprovedOrder = (FrameLayout) item
					.findViewById(R.id.flOrderApprovedOrder);
			holder.flOrderApprovedShipping = (FrameLayout) item
					.findViewById(R.id.flOrderApprovedShipping);
			if (isCust) {
				holder.flOrderApprovedBuyer.setVisibility(View.GONE);
				holder.flOrderApprovedOrder.setVisibility(View.GONE);
				holder.flOrderApprovedShipping.setVisibility(View.GONE);
			}
			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		// The position indexes straight into the list, so it must be below getCount(), which is
		// the list size.
		final Order order = productReviewsList.get(position);

		// Each value is prefixed with two spaces, and string concatenation turns a null value into
		// the text "null".
		holder.tvOrderApprovedName.setText("  " + order.getUserFullName());
		holder.tvOrderApprovedAmount.setText("  " + order.getAmount());
		holder.tvOrderApprovedDate.setText("  " + order.getDate());
		// Listeners are set on every call, not only at inflation, because a recycled row must open
		// the order now bound to it; each listener captures that final order.
		holder.ivOrderApprovedBuyer
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								BuyerDetails.class);
						intent.putExtra("order_id", order.getOrderNumber());
						getContext().startActivity(intent);
					}
				});
		holder.ivOrderApprovedOrder
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								OrderDetails.class);
						intent.putExtra("order_id", order.getOrderNumber());
						getContext().startActivity(intent);
					}
				});
		holder.ivOrderApprovedShipping
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								ShippingDetails.class);
						intent.putExtra("order_id", order.getOrderNumber());
						getContext().startActivity(intent);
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
		TextView tvOrderApprovedName, tvOrderApprovedDate,
				tvOrderApprovedAmount;
		TextView ivOrderApprovedBuyer, ivOrderApprovedOrder,
				ivOrderApprovedShipping;
		FrameLayout flOrderApprovedBuyer, flOrderApprovedOrder,
				flOrderApprovedShipping;
	}

	/**
	 * Activity Context
	 **/
	private Context getContext() {
		return this.context;
	}

}
