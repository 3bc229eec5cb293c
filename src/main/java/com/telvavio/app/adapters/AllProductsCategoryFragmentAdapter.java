/*
 * Shows top-level product categories as name rows and reports a row tap to the hosting activity
 * through OnCategoryAction. The constructor casts the Context to OnCategoryAction, and getView
 * casts it to Activity to inflate row_all_main_category. The Context must therefore be an activity
 * that implements that interface, or construction fails with ClassCastException. Rows are recycled
 * through a holder kept in the view tag.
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
import com.telvavio.app.model.AllProductsCategory;

import java.util.ArrayList;

public class AllProductsCategoryFragmentAdapter extends BaseAdapter {

   private Context context;

   private ArrayList<AllProductsCategory> productCatList;

   public AllProductsCategoryFragmentAdapter(Context con, ArrayList<AllProductsCategory> productCostList) {
      this.context = con;

      this.productCatList = productCostList;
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

      AllProductsCategory allProductsCategory = productCatList.get(position);
      holder.tvAllProductsName.setText("" + allProductsCategory.getCategoryname());
      // The listener is replaced on each bind and captures the final position, so a recycled row
      // reports its current item. It reads the list at tap time and always passes true as the
      // third argument, whereas CategoryAdapter passes each category's own active value.
      holder.llAllProducts.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            catergory.getOnClickCategoryRow(productCatList.get(position).getCategoryId(), productCatList.get(position).getCategoryname(), true);

         }
      });

      return convertView;
   }

   @Override
   public int getCount() {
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

   /**
    * The callback target, cast from the same object as context.
    */
   OnCategoryAction catergory;
}
