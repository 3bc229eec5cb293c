/*
 * Shows a list of plain strings, one per row_all_tab row, with each row's text taken from the list
 * at its position. Unlike the category adapters, it registers no click listeners and casts the
 * Context only to Activity for inflation, so it needs no callback interface. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;

import java.util.ArrayList;

public class AllTabAdapter extends BaseAdapter {

   private Context context;

   private ArrayList<String> productCatList;

   public AllTabAdapter(Context con, ArrayList<String> countryList) {
      this.context = con;

      this.productCatList = countryList;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ShippingCategoryHolder holder = null;
      if (convertView == null) {
         convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_all_tab, parent, false);

         holder = new ShippingCategoryHolder();
         holder.llAllProducts = (LinearLayout) convertView.findViewById(R.id.llAllTab);
         holder.tvAllProductsName = (TextView) convertView.findViewById(R.id.tvAllTabCountry);
         convertView.setTag(holder);
      } else
         holder = (ShippingCategoryHolder) convertView.getTag();

      String country = productCatList.get(position);
      // String concatenation makes a null entry display as the text "null" instead of throwing.
      holder.tvAllProductsName.setText("" + country);

      return convertView;
   }

   @Override
   public int getCount() {
      // The count follows the list held by reference from the constructor.
      return productCatList.size();
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   class ShippingCategoryHolder {
      LinearLayout llAllProducts;
      TextView tvAllProductsName;
   }

}
