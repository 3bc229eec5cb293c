/*
 * Shows subcategories as name rows and reports a row tap to the hosting activity through
 * OnCategoryAction. It uses the same row_all_main_category layout as the top-level category
 * adapter. The Context must be an activity that implements that interface, because the constructor
 * casts it to OnCategoryAction and inflation casts it to Activity. Recycled rows reuse the holder
 * kept in their tag.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnCategoryAction;
import com.telvavio.app.model.AllProductsSubCategoryCategories;

import java.util.ArrayList;

public class AllSubCategoryFragmentAdapter extends BaseAdapter {

   private Context context;

   private ArrayList<AllProductsSubCategoryCategories> catagoryList;

   public AllSubCategoryFragmentAdapter(Context con, ArrayList<AllProductsSubCategoryCategories> arrayList) {
      this.context = con;

      this.catagoryList = arrayList;
      catergory = (OnCategoryAction) con;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ShippingCategoryHolder holder = null;
      if (convertView == null) {
         convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_all_main_category, parent, false);

         holder = new ShippingCategoryHolder();
         holder.llAllProducts = (LinearLayout) convertView.findViewById(R.id.llAllProducts);
         holder.tvAllProductsName = (TextView) convertView.findViewById(R.id.tvAllProductsName);
         convertView.setTag(holder);
      } else
         holder = (ShippingCategoryHolder) convertView.getTag();

      AllProductsSubCategoryCategories allProductsCategory = catagoryList.get(position);
      holder.tvAllProductsName.setText("" + allProductsCategory.getCategoryname());
      // The listener is set again on every bind, so a recycled row reports its own position. The
      // list is read at tap time, and the third argument is always true, the same call the
      // top-level category rows make.
      holder.llAllProducts.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            catergory.getOnClickCategoryRow(catagoryList.get(position).getCategoryId(), catagoryList.get(position).getCategoryname(), true);

         }
      });

      return convertView;
   }

   @Override
   public int getCount() {
      return catagoryList.size();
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

   OnCategoryAction catergory;
}
