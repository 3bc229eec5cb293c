/*
 * Lists orders with the customer's name, total, status and date, and three controls per row that
 * open buyer, order and shipping detail screens. Each of those controls starts its Activity with
 * the order number as the "order_id" extra. When isCust is true, the three frames holding those
 * controls are hidden. Views are cached in a ProductHolder tag on first inflation and reused for
 * recycled rows.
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
import com.telvavio.app.model.MyOrder;
import com.telvavio.app.ui.order.BuyerDetails;
import com.telvavio.app.ui.order.OrderDetails;
import com.telvavio.app.ui.order.ShippingDetails;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyOrder> productReviewsList = new ArrayList<>();
	/**
	 * Fixed for the life of the adapter, which is why hiding the frames only when a row is first
	 * inflated is enough.
	 */
	private boolean isCust = false;

	public MyOrderListAdapter(Context con, ArrayList<MyOrder> productReviewsList, boolean isCust) {
		this.context = con;
		this.productReviewsList = productReviewsList;
		this.isCust = isCust;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		ProductHolder holder;
		if (item == null) {
			item = ((Activity) context).getLayoutInflater().inflate(R.layout.row_cust_order_approved, parent, false);
			holder = new ProductHolder();

			holder.tvOrderApprovedName = (TextView) item.findViewById(R.id.tvOrderApprovedName);
			holder.tvOrderApprovedDate = (TextView) item.findViewById(R.id.tvOrderApprovedDate);
			holder.tvOrderApprovedAmount = (TextView) item.findViewById(R.id.tvOrderApprovedAmount);
			holder.tvCustOrderApprovedStatus = (TextView) item.findViewById(R.id.tvCustOrderApprovedStatus);
			holder.ivOrderApprovedBuyer = (TextView) item.findViewById(R.id.ivOrderApprovedBuyer);
			holder.ivOrderApprovedOrder = (TextView) item.findViewById(R.id.ivOrderApprovedOrder);
			holder.ivOrderApprovedShipping = (TextView) item.findViewById(R.id.ivOrderApprovedShipping);
			holder.flOrderApprovedBuyer = (FrameLayout) item.findViewById(R.id.flOrderApprovedBuyer);
			holder.flOrderApprovedOrder = (FrameLayout) item.findViewById(R.id.flOrderApprovedOrder);
			holder.flOrderApprovedShipping = (FrameLayout) item.findViewById(R.id.flOrderApprovedShipping);

			// Runs only for newly inflated rows; a recycled row was inflated by this same adapter
			// with the same isCust value, so its frames already have the right visibility.
			if(isCust){
				holder.flOrderApprovedBuyer.setVisibility(View.GONE);
				holder.flOrderApprovedOrder.setVisibility(View.GONE);
				holder.flOrderApprovedShipping.setVisibility(View.GONE);
			}

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		final MyOrder myOrder = productReviewsList.get(position);

		// Each value gets two leading spaces before it is shown, for example a total of 120 shows
		// as "  120".
		holder.tvOrderApprovedName.setText("  "+myOrder.getUserFullName());
		holder.tvOrderApprovedAmount.setText("  "+myOrder.getTotal());
		holder.tvCustOrderApprovedStatus.setText("  "+myOrder.getStatus());
		holder.tvOrderApprovedDate.setText("  "+myOrder.getDate());

		// These listeners are rebound on every call because each one captures the current row's
		// MyOrder. Without that, a recycled row would open the details of the order it showed
		// before.
		holder.ivOrderApprovedBuyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), BuyerDetails.class);
				// Each of the three detail screens gets the order number under the same key,
				// "order_id"; renaming the key here means changing the screen that reads it too.
				intent.putExtra("order_id",myOrder.getOrderNumber());
				getContext().startActivity(intent);
			}
		});
		holder.ivOrderApprovedOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), OrderDetails.class);
				intent.putExtra("order_id",myOrder.getOrderNumber());
				getContext().startActivity(intent);
			}
		});
		holder.ivOrderApprovedShipping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShippingDetails.class);
				intent.putExtra("order_id",myOrder.getOrderNumber());
				getContext().startActivity(intent);
			}
		});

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
		TextView tvOrderApprovedName;

		TextView tvOrderApprovedDate;
		TextView tvOrderApprovedAmount;
		TextView tvCustOrderApprovedStatus;

		TextView ivOrderApprovedBuyer;
		TextView ivOrderApprovedOrder;
		TextView ivOrderApprovedShipping;

		FrameLayout flOrderApprovedBuyer;
		FrameLayout flOrderApprovedOrder;
		FrameLayout flOrderApprovedShipping;
	}
}
