/*
 * Lists Store records as rows of name, product count and address, with a divider image under every
 * row except the last. There is no click handling. getView only inflates a row or recycles one
 * through its tag-held holder, then fills it from the list.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.Store;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {

	private ArrayList<Store> storeList;
	private Context context;

	public StoreAdapter(Context con, String vid, ArrayList<Store> storeList) {

		this.context = con;
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList.size();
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
					R.layout.row_store_item, parent, false);
			holder = new ShippingTaxHolder();
			holder.tvStoreName = (TextView) convertView
					.findViewById(R.id.tvStoreName);
			holder.tvProductCount = (TextView) convertView
					.findViewById(R.id.tvProductCount);
			holder.tvStoreAddress = (TextView) convertView
					.findViewById(R.id.tvStoreAddress);
			holder.viewBottomLine = (ImageView) convertView
					.findViewById(R.id.viewBottomLine);

			convertView.setTag(holder);
		} else {
			holder = (ShippingTaxHolder) convertView.getTag();
		}

		// Visibility is set in both branches because recycled rows keep their last state. With
		// four stores, position 3 equals 4 - 1 and hides the line, while positions 0 to 2 show it.
		if ((storeList.size() - 1) == position) {
			holder.viewBottomLine.setVisibility(View.GONE);
		} else {
			holder.viewBottomLine.setVisibility(View.VISIBLE);
		}

		final Store storeModel = storeList.get(position);

		// Each getter's result is dereferenced with toString, so a null name, count or address
		// throws NullPointerException for that row.
		holder.tvStoreName.setText(storeModel.getStorename().toString());
		holder.tvProductCount
				.setText(storeModel.getProduct_count().toString());
		holder.tvStoreAddress.setText(storeModel.getAddress().toString());

		return convertView;
	}

	private Context getContext() {
		return context;
	}

	class ShippingTaxHolder {
		TextView tvStoreName, tvProductCount, tvStoreAddress;
		ImageView viewBottomLine;
	}
}
