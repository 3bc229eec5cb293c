/*
 * Shows Points entries, one row per item with the store and the earned points as text, using the
 * row_points_customers layout and a view holder. Rows are inflated through the Context cast to
 * Activity, and the rows have no click handlers.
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
import com.telvavio.app.model.Points;

import java.util.ArrayList;

public class PointsCustomerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Points> pointsCustomersList;

	/**
	 * Only the Context and the list are kept; the string argument is not stored.
	 */
	public PointsCustomerAdapter(Context con, String vid,
			ArrayList<Points> shippingTaxList) {
		this.context = con;
		this.pointsCustomersList = shippingTaxList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;

		ShippingTaxHolder holder;

		// A new row is inflated only when no recycled view is offered; otherwise the holder kept
		// in the view's tag supplies the text views without another lookup.
		if (item == null) {
			item = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.row_points_customers, parent, false);

			holder = new ShippingTaxHolder();
			holder.llPointsRow = (LinearLayout) item
					.findViewById(R.id.llPointsRow);
			holder.tvPointsStoreName = (TextView) item
					.findViewById(R.id.tvPointsStoreName);
			holder.tvEarnedPointsCustomers = (TextView) item
					.findViewById(R.id.tvEarnedPointsCustomers);

			item.setTag(holder);
		} else {
			holder = (ShippingTaxHolder) item.getTag();
		}

		final Points redemPoints = pointsCustomersList.get(position);
		// Both values go through toString(), so a null store or points value throws a
		// NullPointerException when the row is bound.
		holder.tvPointsStoreName.setText(redemPoints.getStore().toString());
		holder.tvEarnedPointsCustomers.setText(redemPoints.getPoints()
				.toString());
		return item;

	}

	@Override
	public int getCount() {
		return this.pointsCustomersList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ShippingTaxHolder {
		LinearLayout llPointsRow;
		TextView tvPointsStoreName, tvEarnedPointsCustomers;
	}

	/**
	 * Activity Context
	 **/
	private Context getContext() {
		return this.context;
	}
}
