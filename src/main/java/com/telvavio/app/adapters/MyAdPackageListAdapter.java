/*
 * Lists ad packages with their title, description, price, available-to-maximum banner count and
 * purchase date. Each row has two clickable frames, and the adapter itself is their click
 * listener. getView stores the row position in each frame's tag, and onClick reads it back to pick
 * the AdPackageBean. That bean goes to the OnMyAdvertise callback, which is the context itself,
 * cast in the constructor. A purchase date string is treated as epoch milliseconds and formatted
 * with Utils.sdf.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnMyAdvertise;
import com.telvavio.app.model.AdPackageBean;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class MyAdPackageListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	ArrayList<AdPackageBean> adPackageList;
	OnMyAdvertise onAdClick;
	public MyAdPackageListAdapter(Context con,ArrayList<AdPackageBean> adPackageList) {
		this.context = con;
		this.adPackageList = adPackageList;
		// The context must implement OnMyAdvertise, or this cast throws ClassCastException at
		// construction time. The same context must also be an Activity, because getView casts it
		// for inflation.
		onAdClick = (OnMyAdvertise) con;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		ProductHolder holder;
		if (item == null) {
			item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_ad_package, parent, false);
			holder = new ProductHolder();

			holder.tvTitle = (TextView) item.findViewById(R.id.tvTitle);
			holder.tvDescription = (TextView) item.findViewById(R.id.tvDescription);
			holder.tvPrice = (TextView) item.findViewById(R.id.tvPrice);
			holder.tvAvailable = (TextView) item.findViewById(R.id.tvAvailable);
			holder.tvDate = (TextView) item.findViewById(R.id.tvDate);
            holder.flAdCreatePackage = (FrameLayout) item.findViewById(R.id.flAdCreatePackage);
            holder.flAdDetailPackage = (FrameLayout) item.findViewById(R.id.flAdDetailPackage);

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		AdPackageBean adPack = adPackageList.get(position);

		holder.tvTitle.setText(""+adPack.getTitle());
		holder.tvDescription.setText(""+adPack.getDescription());
		holder.tvPrice.setText(""+adPack.getPrice());
		// Shows available over maximum banners, so 3 available out of 5 allowed shows as "3/5".
		holder.tvAvailable.setText(adPack.getAvailableBanners()+"/"+adPack.getMaxAllowedBanners());

		// An empty purchase date string means nothing is shown, and the date text is cleared so a
		// recycled row does not keep an old date.
		if (!adPack.getPurchasedDateTime().equals("")) {
			Calendar d = Calendar.getInstance();
			L.v(adPack.getPurchasedDateTime());
			try{
				// The stored value is parsed as milliseconds since the epoch, so "0" becomes the
				// epoch start in the device's default time zone. Non-numeric text is caught below
				// and blanks the field.
				long timeMillis = Long.parseLong(adPack.getPurchasedDateTime());
				d.setTimeInMillis(timeMillis);
				String date = Utils.sdf.format(d.getTime());
				holder.tvDate.setText(""+date);
			}catch(NumberFormatException e) {
				e.printStackTrace();
				holder.tvDate.setText("");
			} catch (Exception e) {
			}
		} else {
			holder.tvDate.setText("");
		}

		// The position is saved in each frame's tag because one shared listener serves every row
		// and needs a way to tell which package was tapped.
		holder.flAdCreatePackage.setTag(position);
		holder.flAdDetailPackage.setTag(position);

        holder.flAdCreatePackage.setOnClickListener(this);
        holder.flAdDetailPackage.setOnClickListener(this);

		return item;
	}

	@Override
	public int getCount() {
		return adPackageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private Context getContext() {
		return context;
	}

    @Override
    public void onClick(View v) {
        // The two frames are told apart by view id, and each reads its row position back from its
        // own tag. Clicks on any view with another id do nothing.
        switch (v.getId()) {

            case R.id.flAdCreatePackage:

                onAdClick.getOnClickAddBanner(adPackageList.get((int) v.getTag()));

                break;

            case R.id.flAdDetailPackage:

                onAdClick.getOnClickDetail(adPackageList.get((int) v.getTag()));

                break;
        }
    }

    class ProductHolder {
		TextView tvTitle;
		TextView tvDescription;
		TextView tvPrice;
		TextView tvAvailable;
		TextView tvDate;
        FrameLayout flAdCreatePackage;
        FrameLayout flAdDetailPackage;
	}
}
