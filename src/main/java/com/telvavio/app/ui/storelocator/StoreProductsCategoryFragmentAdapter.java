/*
 * Fills a list with category names, one row per StoreProductsCategory. Tapping a row passes that
 * category's id and name, with true, to the context's getOnClickCategoryRow. The context must be
 * an Activity that implements OnStoreAction, because it is cast to both.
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

public class StoreProductsCategoryFragmentAdapter extends BaseAdapter {

	private Context context;
	OnStoreAction catergory;
	private ArrayList<StoreProductsCategory> productCatList;

	public StoreProductsCategoryFragmentAdapter(Context con,
			ArrayList<StoreProductsCategory> productCostList) {
		this.context = con;
		this.productCatList = productCostList;
		// The cast happens in the constructor, so a context that does not implement OnStoreAction
		// fails here with ClassCastException.
		catergory = (OnStoreAction) con;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder holder;
		// Holder pattern: views are looked up once per inflated row, and recycled rows reuse them
		// through the tag.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.row_all_main_category, parent, false);
			holder = new CategoryHolder();

			// *** Binding Controlls
			holder.llAllProducts = (LinearLayout) convertView
					.findViewById(R.id.llAllProducts);

			holder.tvAllProductsName = (TextView) convertView
					.findViewById(R.id.tvAllProductsName);

			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		StoreProductsCategory storeProductsCategory = productCatList
				.get(position);
		holder.tvAllProductsName.setText("" + storeProductsCategory.getCategoryname());


		// Re-attached on every bind so that a recycled row reports its current position, not the
		// one it was first built for.
		holder.llAllProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				catergory.getOnClickCategoryRow(productCatList.get(position).getCategoryId(),productCatList.get(position).getCategoryname(), true);
			}
		});

		return convertView;
	}

	class CategoryHolder {
		LinearLayout llAllProducts;
		TextView tvAllProductsName;
	}

	@Override
	public int getCount() {
		return productCatList.size();
	}

	/**
	 * Returns no item and id 0 for every row, so callers must read productCatList directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
