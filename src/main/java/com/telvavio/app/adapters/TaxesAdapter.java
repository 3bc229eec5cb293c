/*
 * Binds ShippingTax records to rows showing a category name and a tax value, with a delete icon.
 * The host context inflates the rows as an Activity and also receives delete taps through
 * OnAction, along with the tax id and category name. Rows are recycled through a holder stored in
 * the view tag. The delete listener is rebuilt on every bind, so it tracks the entry currently
 * shown.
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
import com.telvavio.app.model.ShippingTax;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class TaxesAdapter extends BaseAdapter {

	private ArrayList<ShippingTax> shippingTaxList;
	private Context context;
	OnAction onTax;

	public TaxesAdapter(Context con, String vid,
			ArrayList<ShippingTax> shippingTaxList) {

		this.context = con;
		this.shippingTaxList = shippingTaxList;
		// Construction throws ClassCastException unless the context implements OnAction.
		onTax = (OnAction) con;
	}

	@Override
	public int getCount() {
		return shippingTaxList.size();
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

		ShippingTaxHolder holder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.row_shipping_tax, parent, false);
			holder = new ShippingTaxHolder();
			holder.llShippingTax = (LinearLayout) convertView
					.findViewById(R.id.llShippingTax);
			holder.tvShippingTaxCategoryName = (TextView) convertView
					.findViewById(R.id.tvShippingTaxCategoryName);

			holder.tvShippingTaxTax = (TextView) convertView
					.findViewById(R.id.tvShippingTaxTax);
			// The holder field keeps its cost-style name but is bound to the tax row's delete
			// icon.
			holder.ivShippingCostDelete = (ImageView) convertView
					.findViewById(R.id.ivShippingTaxDelete);
			convertView.setTag(holder);
		} else {
			holder = (ShippingTaxHolder) convertView.getTag();
		}

		final ShippingTax shippingTax = shippingTaxList.get(position);

		holder.tvShippingTaxCategoryName.setText(shippingTax.getCategoryName());
		// Concatenation renders the tax value as text for setText.
		holder.tvShippingTaxTax.setText("" + shippingTax.getTax());
		

		holder.ivShippingCostDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host callback runs before the L.v call, and the id is converted to a String
				// by concatenation first.
				onTax.getOnClickDelete(
						"" + shippingTax.getId(),
						shippingTax.getCategoryName());
				L.v("Delete " + shippingTax.getCategoryName() + " ID-->"
						+ shippingTax.getId());
			}
		});

		return convertView;
	}

	private Context getContext() {
		return context;
	}

	class ShippingTaxHolder {
		LinearLayout llShippingTax;
		TextView tvShippingTaxCategoryName;
		TextView tvShippingTaxTax;
		ImageView ivShippingCostDelete;
	}

}
