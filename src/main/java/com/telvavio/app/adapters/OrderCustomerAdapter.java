/*
 * Lists order customers, one name per row, prefixed with two spaces. The row layout is inflated
 * once per new row, and its views are cached in a ProductHolder tag. The list is held by
 * reference.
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
import com.telvavio.app.model.OrderCustomerBean;

import java.util.ArrayList;

public class OrderCustomerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderCustomerBean> productReviewsList = new ArrayList<>();

	public OrderCustomerAdapter(Context con, ArrayList<OrderCustomerBean> productReviewsList,boolean isCust) {
		this.context = con;
		this.productReviewsList = productReviewsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		ProductHolder holder;
		if (item == null) {
			// The context must be an Activity, because the cast is needed to get its layout
			// inflater.
			item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_order_customer, parent, false);
			holder = new ProductHolder();

			holder.llOrderCustomer = (LinearLayout) item.findViewById(R.id.llOrderCustomer);
			holder.tvCustomerName = (TextView) item.findViewById(R.id.tvCustomerName);

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		OrderCustomerBean order = productReviewsList.get(position);
		// The name is rebound on every call so that a recycled row shows this position's customer,
		// for example "  Sam" for a user named Sam.
		holder.tvCustomerName.setText("  "+order.getUserName());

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
		LinearLayout llOrderCustomer;
		TextView tvCustomerName;
	}
}
