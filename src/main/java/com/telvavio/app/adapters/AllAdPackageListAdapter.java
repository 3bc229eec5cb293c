/*
 * Binds a list of advertising package beans to row_ad_package rows in a list view. getView
 * inflates a row only when no recycled view is supplied and caches its views in a ProductHolder
 * stored as the view tag. It then fills in the title, description, price, banner allowance and
 * purchase date from the bean at that position. The supplied Context must be an Activity, because
 * its layout inflater is used.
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
import com.telvavio.app.model.AdPackageBean;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AllAdPackageListAdapter extends BaseAdapter {
   private Context context;
   ArrayList<AdPackageBean> adPackageList;

   public AllAdPackageListAdapter(Context con, ArrayList<AdPackageBean> adPackageList) {
      this.context = con;
      this.adPackageList = adPackageList;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ProductHolder holder = null;
      View v = convertView;
      if (convertView == null)
      {
         v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_ad_package, parent, false);

         holder = new ProductHolder();

         holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);

         holder.tvDescription = (TextView) v.findViewById(R.id.tvDescription);

         holder.tvPrice = (TextView) v.findViewById(R.id.tvPrice);

         holder.tvAvailable = (TextView) v.findViewById(R.id.tvAvailable);
         holder.tvDate = (TextView) v.findViewById(R.id.tvDate);

         holder.flAdCreatePackage = (FrameLayout) v.findViewById(R.id.flAdCreatePackage);
         holder.flAdDetailPackage = (FrameLayout) v.findViewById(R.id.flAdDetailPackage);

         // Both package action frames are hidden when a row is inflated. Nothing else changes
         // their visibility, so recycled rows stay hidden too.
         holder.flAdCreatePackage.setVisibility(View.GONE);
         holder.flAdDetailPackage.setVisibility(View.GONE);

         v.setTag(holder);
      } else
         holder = (ProductHolder) v.getTag();

      AdPackageBean adPack = adPackageList.get(position);

      // String concatenation turns each getter value into text, so setText receives a string
      // rather than a number.
      holder.tvTitle.setText("" + adPack.getTitle());

      holder.tvDescription.setText("" + adPack.getDescription());

      holder.tvPrice.setText("" + adPack.getPrice());

      holder.tvAvailable.setText("" + adPack.getMaxAllowedBanners());

      // The purchase time is a string of epoch milliseconds; for example, "86400000" parses to one
      // day after the 1970 epoch and is then formatted by Utils.sdf. An empty string clears the
      // date. A non-numeric string throws NumberFormatException, which is caught, and the date
      // text is not set.
      if (!adPack.getPurchasedDateTime().equals("")) {
         Calendar d = Calendar.getInstance();
         L.v(adPack.getPurchasedDateTime());
         try {
            long pinDae = Long.parseLong(adPack.getPurchasedDateTime());
            d.setTimeInMillis(pinDae);
            String date = Utils.sdf.format(d.getTime());
            holder.tvDate.setText("" + date);
         } catch (NumberFormatException e) {
            e.printStackTrace();
         } catch (Exception e) {

         }

      } else {
         holder.tvDate.setText("");
      }

      return v;
   }

   @Override
   public int getCount() {
      // The row count follows the list passed to the constructor. That list is held by reference,
      // so changes made to it appear after notifyDataSetChanged.
      return adPackageList.size();
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   private Context getContext() {
      return this.context;
   }

   class ProductHolder {

      FrameLayout flAdCreatePackage;
      FrameLayout flAdDetailPackage;

      TextView tvTitle, tvDescription, tvPrice, tvAvailable, tvDate;
   }
}
