/*
 * Binds ShippingZone records to rows showing the zone name plus delete and edit icons. Taps on
 * either icon go to the host context through OnAction with the zone's id and name, and the host
 * decides what delete or edit means. getView recycles rows through a holder stored in the view tag
 * and rebinds both listeners each time. As a result, every row acts on the zone it currently
 * shows.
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
import com.telvavio.app.model.ShippingZone;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class ShippingZoneAdapter extends BaseAdapter {

	private ArrayList<ShippingZone> shippingZoneList;
	private Context context;
	OnAction onShipping;

	public ShippingZoneAdapter(Context con, String vid,
			ArrayList<ShippingZone> shippingZoneList, String userId) {

		this.context = con;
		this.shippingZoneList = shippingZoneList;
		// Construction throws ClassCastException if the context does not implement OnAction;
		// getView further needs the context to be an Activity.
		onShipping = (OnAction) con;
	}

	@Override
	public int getCount() {
		return shippingZoneList.size();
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

		ShippingZoneHolder holder;
		// New rows are inflated and their views looked up once; the holder is then cached on the
		// row for reuse.
		if (convertView == null) {
			convertView = ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.row_shipping_zone, parent, false);
			holder = new ShippingZoneHolder();

			holder.llRowShippingCost = (LinearLayout) convertView
					.findViewById(R.id.llRowShippingCost);
			holder.tvShippingZoneName = (TextView) convertView
					.findViewById(R.id.tvShippingZoneName);

			// Both icons are held as ImageView, so the layout must give these ids
			// ImageView-compatible views or the casts fail.
			holder.ivShippingZoneDelete = (ImageView) convertView
					.findViewById(R.id.tvShippingZoneDelete);
			holder.tvShippingZoneEdit = (ImageView) convertView
					.findViewById(R.id.tvShippingZoneEdit);

			convertView.setTag(holder);
		} else {
			holder = (ShippingZoneHolder) convertView.getTag();
		}

		final ShippingZone shippingObj = shippingZoneList.get(position);

		holder.tvShippingZoneName.setText(shippingObj.getName());

		holder.ivShippingZoneDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.v("Delete " + shippingObj.getName() + " ID-->"
						+ shippingObj.getId());
				// Unlike the cost and tax rows, the id is passed on as getId returns it, with no
				// String conversion here.
				onShipping.getOnClickDelete(shippingObj.getId(),
						shippingObj.getName());
			}
		});

		holder.tvShippingZoneEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.v("Edit " + shippingObj.getName() + " ID-->"
						+ shippingObj.getId());
				// Edit goes through the same callback interface as delete and differs only in the
				// method invoked.
				onShipping.getOnClickEdit(shippingObj.getId(),
						shippingObj.getName());
			}
		});
		return convertView;
	}

	private Context getContext() {
		return context;
	}

	class ShippingZoneHolder {
		LinearLayout llRowShippingCost;
		TextView tvShippingZoneName;
		ImageView ivShippingZoneDelete, tvShippingZoneEdit;
	}
}
