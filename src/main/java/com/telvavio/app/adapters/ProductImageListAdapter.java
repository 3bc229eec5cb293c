/*
 * Shows a grid of product images, one SquaredImageView cell per ProductImages entry, using the
 * image_cell layout, with Picasso loading each image from the path returned by getmImage(). Each
 * bound image path is also logged through L.e.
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
import com.telvavio.app.model.ProductImages;
import com.telvavio.app.utils.L;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductImageListAdapter extends BaseAdapter {

	/**
	 * Activity Context
	 **/
	private Context context;

	/** List of image Path **/
	private ArrayList<ProductImages> productImList;

	public ProductImageListAdapter(Context con,
			ArrayList<ProductImages> productsList) {
		this.context = con;
		this.productImList = productsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid = convertView;
		ProductHolder holder;
		// With no recycled view, a cell is inflated and its image view is kept in a holder set as
		// the view's tag, so reused cells skip the lookup.
		if (grid == null) {
			grid = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.image_cell, parent, false);

			holder = new ProductHolder();
			holder.ivProductImage = (SquaredImageView) grid
					.findViewById(R.id.iv_image_cell);
			
			grid.setTag(holder);
		} else {
			holder = (ProductHolder) grid.getTag();
		}

		ProductImages product = productImList.get(position);
		
		L.e("product getmImage:::" +product.getmImage());

		
		// Picasso is called again on every bind, so a recycled cell gets the new entry's image; if
		// the load fails, the cell shows no_image.
		Picasso.with(this.context)
				.load(product.getmImage()).error(R.drawable.no_image)
				.into(holder.ivProductImage);

		return grid;

	}

	@Override
	public int getCount() {
		return productImList.size();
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
