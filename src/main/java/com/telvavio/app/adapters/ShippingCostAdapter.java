/*
 * Binds a list of ShippingCost records to rows showing zone name, cost and weight, each with a
 * delete icon. The host context does two jobs: getView inflates rows through it as an Activity,
 * and it receives delete taps through the OnAction callback. getView reuses recycled rows through
 * a holder kept in the view tag. It then fills the row from the list entry at that position and
 * rebinds the delete listener to that entry.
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
import com.telvavio.app.listeners.OnAction;
import com.telvavio.app.model.ShippingCost;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class ShippingCostAdapter extends BaseAdapter {

	private ArrayList<ShippingCost> shippingCostList;
	private Context context;
	OnAction onCost;

	public ShippingCostAdapter(Context con,
			ArrayList<ShippingCost> shippingCostList) {

		this.context = con;
		this.shippingCostList = shippingCostList;

		// The context must implement OnAction, or this cast throws ClassCastException when the
		// adapter is built.
		onCost = (OnAction) con;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the row count follows whatever the caller's list
		// contains at the time it is asked.
		return shippingCostList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShippingCostHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.row_shipping_cost, parent, false);
			holder = new ShippingCostHolder();

			holder.llRowShippingCost = (LinearLayout) convertView
					.findViewById(R.id.llRowShippingCost);
			holder.tvShippingCostZoneName = (TextView) convertView
					.findViewById(R.id.tvShippingCostName);
			holder.tvShippingCostCost = (TextView) convertView
					.findViewById(R.id.tvShippingCostCost);
			holder.tvShippingCostWeight = (TextView) convertView
					.findViewById(R.id.tvShippingCostWeight);
			holder.ivShippingCostDelete = (ImageView) convertView
					.findViewById(R.id.ivShippingCostDelete);

			convertView.setTag(holder);
		} else {
			holder = (ShippingCostHolder) convertView.getTag();
		}

		final ShippingCost shippingCost = shippingCostList.get(position);

		holder.tvShippingCostZoneName.setText(shippingCost.getZonename());
		holder.tvShippingCostCost.setText("" + shippingCost.getCost());
		holder.tvShippingCostWeight.setText("" + shippingCost.getWeight());


		// The listener is replaced on every bind, so a recycled row deletes the entry it now
		// shows, not the one it was first built for.
		holder.ivShippingCostDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.v("Delete " + shippingCost.getZonename() + " ID-->"
						+ shippingCost.getId());
				// The id is turned into a String by concatenation before it is handed to the host
				// with the zone name.
				onCost.getOnClickDelete("" + shippingCost.getId(),
						shippingCost.getZonename());
			}
		});

		return convertView;
	}

	private Context getContext() {
		return context;
	}

	class ShippingCostHolder {
		LinearLayout llRowShippingCost;
		TextView tvShippingCostZoneName, tvShippingCostCost,
				tvShippingCostWeight;
		ImageView ivShippingCostDelete;
	}
}
