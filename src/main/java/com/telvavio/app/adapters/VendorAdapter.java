/*
 * Shows Vendor records as rows of full name and address, with an add button that is hidden for
 * vendors already marked as friends. Taps on the add button reach the host through the nested
 * OnAddFriendClickListener interface and carry the vendor's id. Rows are recycled through a holder
 * kept in the view tag.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.Vendor;

import java.util.ArrayList;

public class VendorAdapter extends BaseAdapter {

	private ArrayList<Vendor> vendorList;
	private Context mContext;

	/**
	 * The host context implements this to receive the id of the vendor whose add button was
	 * tapped.
	 */
	public interface OnAddFriendClickListener {
		void onAddFriendClick(String postID);
	}

	public VendorAdapter(Context con, ArrayList<Vendor> productsList) {
		this.mContext = con;
		this.vendorList = productsList;
	}

	@Override
	public int getCount() {
		return vendorList.size();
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

		ProductHolder holder;

		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.row_friends, parent, false);

			holder = new ProductHolder();
			holder.tvFriendName = (TextView) convertView
					.findViewById(R.id.tvFriendName);
			holder.tvFriendAddress = (TextView) convertView
					.findViewById(R.id.tvFriendAddress);
			holder.ivFriendAdd = (TextView) convertView
					.findViewById(R.id.ivFriendAdd);

			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}

		Vendor vendor = vendorList.get(position);

		// First and last name are joined with one space; string concatenation writes a null part
		// as the text "null".
		holder.tvFriendName.setText(vendor.getFirstName() + " "
				+ vendor.getLastName());
		holder.tvFriendAddress.setText("" + vendor.getAddress());

		holder.ivFriendAdd.setOnClickListener(addFriendListener(vendor.getId()));

		// Visibility is set both ways because a recycled row may still carry the hidden state of a
		// friend shown earlier.
		if (vendor.isFriend()) {
			holder.ivFriendAdd.setVisibility(View.GONE);
		} else {
			holder.ivFriendAdd.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ProductHolder {
		TextView tvFriendName, tvFriendAddress, ivFriendAdd;
	}

	private View.OnClickListener addFriendListener(final String friendId) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast happens at tap time, so a context lacking the interface fails only when
				// the button is pressed, with ClassCastException.
				OnAddFriendClickListener activity = (OnAddFriendClickListener) mContext;
				activity.onAddFriendClick(friendId);
			}
		};
		return listener;
	}
}
