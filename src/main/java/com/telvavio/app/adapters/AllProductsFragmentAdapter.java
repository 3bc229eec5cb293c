/*
 * Lists products by name in row_all_products rows, each with edit and delete icons, and forwards
 * taps to the hosting activity through OnCategoryAction. The Context must be an activity that
 * implements OnCategoryAction: the constructor casts it to that interface, and inflation casts it
 * to Activity. Row views are cached in a holder stored as the tag, so recycled rows skip
 * findViewById.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnCategoryAction;
import com.telvavio.app.model.AllProductsSubCategoryProducts;

import java.util.ArrayList;

public class AllProductsFragmentAdapter extends BaseAdapter {

   private Context context;

   private ArrayList<AllProductsSubCategoryProducts> productList;

   public AllProductsFragmentAdapter(Context con, ArrayList<AllProductsSubCategoryProducts> arrayList) {
      this.context = con;

      this.productList = arrayList;
      catergory = (OnCategoryAction) con;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ShippingCategoryHolder holder = null;
      if (convertView == null) {
         convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_all_products, parent, false);

         holder = new ShippingCategoryHolder();
         holder.llAllProducts = (LinearLayout) convertView.findViewById(R.id.llAllProducts);
         holder.tvAllProductsName = (TextView) convertView.findViewById(R.id.tvAllProductsName);
         holder.tvAllProductsEdit = (ImageView) convertView.findViewById(R.id.tvAllProductsEdit);
         holder.tvAllProductsDelete = (ImageView) convertView.findViewById(R.id.tvAllProductsDelete);
         convertView.setTag(holder);
      } else
         holder = (ShippingCategoryHolder) convertView.getTag();

      holder.tvAllProductsName.setText("" + productList.get(position).getProductname());
      // All three listeners are set again on every bind and capture the current final position;
      // without this, a recycled row would report the product it showed before. Each listener
      // reads productList at tap time and passes the product's ID and name.
      holder.llAllProducts.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            catergory.getOnClickProductRow(productList.get(position).getProductId(), productList.get(position).getProductname());

         }
      });

      // Edit goes through getOnClickProEdit, a different callback from the category edit in
      // CategoryAdapter, which also passes a description.
      holder.tvAllProductsEdit.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            catergory.getOnClickProEdit(productList.get(position).getProductId(), productList.get(position).getProductname());

         }
      });

      // Delete uses getOnClickDelete, the same callback that CategoryAdapter's delete icon calls
      // with an ID and a name.
      holder.tvAllProductsDelete.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            catergory.getOnClickDelete(productList.get(position).getProductId(), productList.get(position).getProductname());

         }
      });

      return convertView;
   }

   @Override
   public int getCount() {
      return productList.size();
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
      ImageView tvAllProductsEdit, tvAllProductsDelete;
   }

   OnCategoryAction catergory;
}
