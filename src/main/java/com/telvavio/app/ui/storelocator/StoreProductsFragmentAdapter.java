/*
 * Builds grid cells for subcategory products, each with an image loaded by Picasso, a price from
 * getPriceInDollars and a name. Cells reuse their views through a holder. Tapping a cell sends the
 * product's id and name to the context's getOnClickProductRow; in StoreProductListByCategor that
 * call opens ProductDetailsActivity. The context must be an Activity implementing OnStoreAction.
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
import com.telvavio.app.customewidgets.SquaredImageView;
import com.telvavio.app.listeners.OnStoreAction;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StoreProductsFragmentAdapter extends BaseAdapter {

	private Context context;
	OnStoreAction catergory;
	private ArrayList<StoreProductsSubCategoryProducts> productList;

	public StoreProductsFragmentAdapter(Context con, ArrayList<StoreProductsSubCategoryProducts> arrayList) {
		this.context = con;
		this.productList=arrayList;
		// Cast once here, so a context that does not implement OnStoreAction fails at
		// construction.
		catergory = (OnStoreAction) con;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		ProductHolder holder;
		if (grid == null) {

			grid = ((Activity) context).getLayoutInflater().inflate(R.layout.product_cell, parent, false);
			holder = new ProductHolder();

			holder.ivProductImage = (SquaredImageView) grid.findViewById(R.id.iv_product_image);
			holder.tvProductName = (TextView) grid.findViewById(R.id.tv_product_name);
			holder.tvProductPrice = (TextView) grid.findViewById(R.id.tv_product_price);
			holder.layoutProduct = (LinearLayout) grid.findViewById(R.id.layoutProduct);

			grid.setTag(holder);
		} else {
			holder = (ProductHolder) grid.getTag();
		}
		StoreProductsSubCategoryProducts product = productList.get(position);
		
		// The load is asynchronous, and no_image is shown if it fails. Loading into a reused
		// ImageView makes Picasso cancel that view's earlier request, so a recycled cell does not
		// flash an old image.
		Picasso.with(context).load(product.getImage())
				.error(R.drawable.no_image)
				.into(holder.ivProductImage);

		// The "" + prefix yields a String whatever the getter returns, so a number is shown as
		// text and not taken as a resource id.
		holder.tvProductPrice.setText("" +product.getPriceInDollars());
		holder.tvProductName.setText("" +product.getProductname());
		
		
		// Rebound on each call so that recycled cells report the product now at this position.
		holder.layoutProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				catergory.getOnClickProductRow(productList.get(position).getProductId(),productList.get(position).getProductname());
			}
		});

		return grid;
	}

	class ProductHolder {
		LinearLayout layoutProduct;
		TextView tvProductName, tvProductPrice;
		SquaredImageView ivProductImage;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	/**
	 * Returns no item and id 0 for every cell; item data is available only through productList.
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
