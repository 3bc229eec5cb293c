/*
 * List adapter that shows each child category's name in a row and reports a tap on the row to the
 * screen that created it. The Context given to the constructor must be an Activity that implements
 * OnStoreAction: the constructor casts it to OnStoreAction and getView casts it to Activity to
 * inflate rows, so any other Context ends in ClassCastException.
 */
package com.telvavio.app.ui.storelocator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnStoreAction;

import java.util.ArrayList;

public class StoreSubCategoryFragmentAdapter extends BaseAdapter {

	private ArrayList<StoreProductsSubCategoryCategories> catagoryList;
	private Context context;
	OnStoreAction catergory;

	public StoreSubCategoryFragmentAdapter(Context con,
			ArrayList<StoreProductsSubCategoryCategories> arrayList) {
		context = con;
		catagoryList = arrayList;
		catergory = (OnStoreAction) con;
	}

	/**
	 * Caches a row's two views in the row's tag so recycled rows skip findViewById.
	 */
	class ShippingCategoryHolder {
		LinearLayout llAllProducts;
		TextView tvAllProductsName;
	}

	@Override
	public int getCount() {
		return catagoryList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShippingCategoryHolder holder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.row_all_main_category, parent, false);
			holder = new ShippingCategoryHolder();

			holder.llAllProducts = (LinearLayout) convertView
					.findViewById(R.id.llAllProducts);

			holder.tvAllProductsName = (TextView) convertView
					.findViewById(R.id.tvAllProductsName);

			convertView.setTag(holder);
		} else {
			holder = (ShippingCategoryHolder) convertView.getTag();
		}

		StoreProductsSubCategoryCategories allProductsCategory = catagoryList
				.get(position);
		holder.tvAllProductsName.setText(""+ allProductsCategory.getCategoryname());

		// The listener is set on every bind, so a recycled row reports its current position, not
		// the one it was first built for.
		holder.llAllProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				catergory.getOnClickCategoryRow(catagoryList.get(position)
						.getCategoryId(), catagoryList.get(position)
						.getCategoryname(), true);
			}
		});

		return convertView;
	}

}
