/*
 * Shows PackageBanner entries as rows built from row_banner_image, each with the product name, a
 * banner image loaded by Picasso and a delete icon. The adapter is itself the click listener for
 * those icons. getView tags each icon with its row position, and onClick reads that tag back and
 * passes the matching banner to the OnBannerDelete that the constructor casts the Context to.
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
import com.telvavio.app.listeners.OnBannerDelete;
import com.telvavio.app.model.PackageBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PackageBannerAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	/**
	 * Activity Context
	 **/
	private Context context;
	private OnBannerDelete onDelteClick;
	private ArrayList<PackageBanner> productsList;

	public PackageBannerAdapter(Context con,
			ArrayList<PackageBanner> productsList) {
		this.context = con;
		this.productsList = productsList;
		// The Context must implement OnBannerDelete as well as be an Activity; one that does not
		// fails here with a ClassCastException.
		onDelteClick = (OnBannerDelete) con;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid = convertView;
		ProductHolder holder;
		if (grid == null) {
			grid = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.row_banner_image, parent, false);

			holder = new ProductHolder();
			holder.ivPackageBannerImage = (ImageView) grid
					.findViewById(R.id.ivPackageBannerImage);
			holder.ivPackageBannerNameDelete = (ImageView) grid
					.findViewById(R.id.ivPackageBannerNameDelete);
			holder.ivPackageBannerName = (TextView) grid
					.findViewById(R.id.ivPackageBannerName);
			holder.llRowBannerImage = (LinearLayout) grid
					.findViewById(R.id.llRowBannerImage);

			grid.setTag(holder);
		} else {
			holder = (ProductHolder) grid.getTag();
		}

		PackageBanner product = productsList.get(position);
		holder.ivPackageBannerName.setText(product.getProduct_name());

		// If loading the URL fails, Picasso shows the no_image drawable instead.
		Picasso.with(this.context)
				.load(product.getBanner_image_url())
				.error(R.drawable.no_image).into(holder.ivPackageBannerImage);
		holder.ivPackageBannerNameDelete.setTag(position);
		holder.ivPackageBannerNameDelete.setOnClickListener(this);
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
		ImageView ivPackageBannerImage, ivPackageBannerNameDelete;
		TextView ivPackageBannerName;
		LinearLayout llRowBannerImage;
	}

	@Override
	public void onClick(View v) {
		// Only the delete icon's id is handled, so clicks from any other view do nothing. The
		// position comes from the tag set in getView, so it refers to the row the icon was last
		// bound to.
		switch (v.getId()) {
		case R.id.ivPackageBannerNameDelete:
			int position = (Integer) v.getTag();
			onDelteClick.getOnClickDelete(productsList.get(position));
			break;
		}

	}
}
