/*
 * Shows Product entries as cells of the product_cell layout with a square image, name and price,
 * keeping the three child views in a holder so recycled cells skip lookups. Picasso loads the
 * image from getImage() and shows no_image if the load fails.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.customewidgets.SquaredImageView;
import com.telvavio.app.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	/**
	 * Activity Context
	 **/
	private Context context;

	/** List of products **/
	private ArrayList<Product> productsList;

	public ProductListAdapter(Context con, ArrayList<Product> productsList) {
		this.context = con;
		this.productsList = productsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid = convertView;
		ProductHolder holder;
		// The Context must be an Activity, because it is cast here to reach its layout inflater.
		if (grid == null) {
			grid = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.product_cell, parent, false);

			holder = new ProductHolder();
			holder.ivProductImage = (SquaredImageView) grid.findViewById(R.id.iv_product_image);
			holder.tvProductName = (TextView) grid.findViewById(R.id.tv_product_name);
			holder.tvProductPrice = (TextView) grid.findViewById(R.id.tv_product_price);
			grid.setTag(holder);
		} else {
			holder = (ProductHolder) grid.getTag();
		}

		Product product= productsList.get(position);
		
		Picasso.with(this.context)
				.load(product.getImage()).error(R.drawable.no_image)
				.into(holder.ivProductImage);
		
		// Prefixing an empty string turns a price or name of any type into text, so a numeric
		// price of 9.5 shows as "9.5" and a null value shows as "null".
		holder.tvProductPrice.setText(""+product.getPrice());
		holder.tvProductName.setText(""+product.getName());
		return grid;

	}

	@Override
	public int getCount() {
		return productsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ProductHolder {

		SquaredImageView ivProductImage;
		TextView tvProductName, tvProductPrice;
	}
}
