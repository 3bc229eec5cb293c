/*
 * Lists categories by name in row_all_category rows, each with edit and delete icons, and forwards
 * each tap to the hosting activity through OnCategoryAction. The Context must be an activity that
 * implements that interface, because the constructor casts it to OnCategoryAction and inflation
 * casts it to Activity. Row views are recycled with a viewHolder stored as the tag.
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
import com.telvavio.app.model.Category;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

   private Context context;

   private ArrayList<Category> catList;

   public CategoryAdapter(Context con, ArrayList<Category> catList) {
      this.context = con;

      this.catList = catList;
      catergory = (OnCategoryAction) con;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      viewHolder holder = null;

      if (convertView == null) {
         convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_all_category, parent, false);

         holder = new viewHolder();
         holder.llAllProducts = (LinearLayout) convertView.findViewById(R.id.llAllProducts);
         holder.tvAllProductsName = (TextView) convertView.findViewById(R.id.tvAllProductsName);
         holder.tvAllProductsEdit = (ImageView) convertView.findViewById(R.id.tvAllProductsEdit);
         holder.tvAllProductsDelete = (ImageView) convertView.findViewById(R.id.tvAllProductsDelete);
         convertView.setTag(holder);
      } else
         holder = (viewHolder) convertView.getTag();

      holder.tvAllProductsName.setText("" + catList.get(position).getCategoryname());
      // Listeners are bound again each time and capture the current final position, so a recycled
      // row acts on its present category. A row tap passes the category's ID, its name and its own
      // active value, where the product category adapters always pass true.
      holder.llAllProducts.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
            L.v("name::" + catList.get(position).getCategoryname());
            L.v("active::" + catList.get(position).getActive());
            catergory.getOnClickCategoryRow(catList.get(position).getCategoryId(), catList.get(position).getCategoryname(), catList.get(position).getActive());

         }
      });

      holder.tvAllProductsEdit.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            // Edit also passes the description, unlike the product edit callback, which gets only
            // an ID and a name.
            catergory.getOnClickEdit(catList.get(position).getCategoryId(), catList.get(position).getCategoryname(), catList.get(position).getDescription());

         }
      });

      holder.tvAllProductsDelete.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {

            // Delete passes the ID and name through getOnClickDelete, the same callback the
            // product list's delete icon uses.
            catergory.getOnClickDelete(catList.get(position).getCategoryId(), catList.get(position).getCategoryname());

         }
      });

      return convertView;
   }

   @Override
   public int getCount() {
      // The count follows the list held by reference from the constructor, so it changes when that
      // list changes.
      return catList.size();
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   class viewHolder {
      LinearLayout llAllProducts;
      TextView tvAllProductsName;
      ImageView tvAllProductsEdit, tvAllProductsDelete;
   }

   OnCategoryAction catergory;
}
