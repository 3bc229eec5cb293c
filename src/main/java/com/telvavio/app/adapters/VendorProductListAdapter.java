/*
 * Fills product grid cells with an image, a name and a price in points for each Product in the
 * list. getView reuses cells through a holder kept in the view tag. It asks Picasso to load each
 * image into the cell's SquaredImageView.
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

public class VendorProductListAdapter extends BaseAdapter {

	private ArrayList<Product> productsList;
	private Context context;

	public VendorProductListAdapter(Context con,
			ArrayList<Product> productsList) {

		this.context = con;
		this.productsList = productsList;

	}

	@Override
	public int getCount() {
		return productsList.size();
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

		View grid = convertView;

		ProductHolder holder;

		if (grid == null) {
			grid = ((Activity) context).getLayoutInflater().inflate(
					R.layout.product_cell, parent, false);

			holder = new ProductHolder();
			holder.ivProductImage = (SquaredImageView) grid
					.findViewById(R.id.iv_product_image);
			holder.tvProductName = (TextView) grid
					.findViewById(R.id.tv_product_name);
			holder.tvProductPrice = (TextView) grid
					.findViewById(R.id.tv_product_price);
			grid.setTag(holder);
		} else {
			holder = (ProductHolder) grid.getTag();
		}

		Product product = productsList.get(position);

		// Picasso loads the image asynchronously and shows the no_image drawable if loading fails.
		// Because the target is the recycled view, a new request replaces the older one for that
		// cell.
		Picasso.with(context).load(product.getImage())
				.error(R.drawable.no_image).into(holder.ivProductImage);
		// Concatenation turns the price and the name into text, so a null name shows as "null".
		holder.tvProductPrice.setText("" + product.getPriceInPoints());

		holder.tvProductName.setText("" + product.getName());
		return grid;
	}

	class ProductHolder {

		SquaredImageView ivProductImage;
		TextView tvProductName, tvProductPrice;
	}
}
