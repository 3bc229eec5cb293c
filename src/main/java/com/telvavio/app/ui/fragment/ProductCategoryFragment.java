/*
 * Shows one of two lists inside the products screen, chosen by which serializable argument the
 * fragment receives. With "allList" it lists categories and hides the host activity's drop-down.
 * Otherwise it reads "allSubList", lists that subcategory's products, shows the drop-down and
 * fills the host's spinner with a header entry followed by the category names. The spinner handler
 * ignores the first selection event and later passes the chosen category's id and name back to the
 * host. The host must be an AllProductActivity, since onCreateView casts to it and uses its
 * llDropDown, spinner and getOnClickCategoryRow.
 */
package com.telvavio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.AllProductsCategoryFragmentAdapter;
import com.telvavio.app.adapters.AllProductsFragmentAdapter;
import com.telvavio.app.model.AllProductsCategory;
import com.telvavio.app.model.AllProductsSubCategory;
import com.telvavio.app.model.AllProductsSubCategoryCategories;
import com.telvavio.app.ui.products.AllProductActivity;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class ProductCategoryFragment extends Fragment{
	private ListView mListView;
	ArrayList<AllProductsCategory> allProductsCatList;
	private TextView tvNoItemFound;
	AllProductsSubCategory allProductsSubCatList;
	FrameLayout frmListNotBackgroud, frmListNot;
	AllProductActivity categorBased;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Casting here throws ClassCastException if the fragment is attached to any other activity
		// type; the reference is kept for the spinner handler, which runs later.
		categorBased = (AllProductActivity) getActivity();
		// Inflating with a null root means the layout's root layout_ attributes are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_all_products_sub_cat, null);
		String[] cities;
		mListView = (ListView) view.findViewById(R.id.listProductSubCategories);
		tvNoItemFound = (TextView) view.findViewById(R.id.tvNoItemFound);
		frmListNotBackgroud = (FrameLayout) view.findViewById(R.id.frmListNotBackgroud);
		frmListNot = (FrameLayout) view.findViewById(R.id.frmListNot);
		
		Bundle args = getArguments();
		if (args != null) {
			// Only the presence of "allList" picks category mode; every other bundle falls to the
			// sub-category branch, which requires "allSubList" holding an AllProductsSubCategory.
			if(args.containsKey("allList")){
				allProductsCatList = (ArrayList<AllProductsCategory>) args.getSerializable("allList");
				
				// An empty list swaps the list view for the "no item" text, but the adapter is
				// still set below, so the list stays bound either way.
				if(allProductsCatList.size() <= 0){
					tvNoItemFound.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);
				}
					
				AllProductsCategoryFragmentAdapter adapter = new AllProductsCategoryFragmentAdapter(getActivity(), allProductsCatList);
				mListView.setAdapter(adapter);
				
				categorBased.llDropDown.setVisibility(View.GONE);
				frmListNotBackgroud.setVisibility(View.VISIBLE);

			}else{
				frmListNotBackgroud.setVisibility(View.GONE);
				categorBased.llDropDown.setVisibility(View.VISIBLE);
				allProductsSubCatList = (AllProductsSubCategory) args.getSerializable("allSubList");
				// Emptiness is judged by the product list alone; the category list can still feed
				// the spinner when there are no products.
				if (allProductsSubCatList.getProductList().size() <= 0) {
					tvNoItemFound.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					frmListNot.setVisibility(View.GONE);
				}else {
					tvNoItemFound.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					frmListNot.setVisibility(View.VISIBLE);
				}
				AllProductsFragmentAdapter subCatAdapter = new AllProductsFragmentAdapter(getActivity(), allProductsSubCatList.getProductList());
				mListView.setAdapter(subCatAdapter);
				
				// first spinner entry is a placeholder header, categories follow it
				int sizeOfCat = allProductsSubCatList.getCatagoryList().size()+1;
				cities = new String[sizeOfCat];
				// With three categories, sizeOfCat is 4 and the array becomes the header followed
				// by categories 0, 1 and 2 at indexes 1 to 3.
				for (int i = 0; i < sizeOfCat; i++) {
					if (i == 0) {
						cities[i] = "Sub Category";
					}else {
						cities[i] = allProductsSubCatList.getCatagoryList().get(i-1).getCategoryname();
					}
				}
				
				// Spinner and listener are set on the host activity's widget, so they replace
				// whatever an earlier instance of this fragment installed.
				categorBased.spinner.setAdapter(new MyAdapter(getActivity(), R.layout.custom_spinner, cities));
				categorBased.spinner.setOnItemSelectedListener(new SpinnerHandler());
			}
			
		}else {
			L.e("Args Null..");
		}
		return view;
	}

	

	/**
	 * Renders both the closed spinner and its drop-down rows through the custom_spinner layout,
	 * writing objects[position] into text_main_seen.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		String[] objects;
	    public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
	        super(ctx, txtViewResourceId, objects);
	        this.objects=objects;
	    }

	    
	    @Override
		public View getDropDownView(int position, View cnvtView,
				ViewGroup prnt) {
	        return getCustomView(position, cnvtView, prnt);
	    }
	    @Override
	    public View getView(int pos, View cnvtView, ViewGroup prnt) {
	        return getCustomView(pos, cnvtView, prnt);
	    }

	    /**
	     * A new row is inflated on every call and convertView is never reused; getActivity() must
	     * be non-null, so this only works while the fragment is attached.
	     */
	    public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
	        View mySpinner = inflater.inflate(R.layout.custom_spinner, parent,
	                false);
	        TextView main_text = (TextView) mySpinner
	                .findViewById(R.id.text_main_seen);
	        main_text.setText(objects[position]);
	        return mySpinner;
	    }

	}
	/**
	 * Turns a spinner pick into a category request on the host activity, using the same
	 * header-first indexing as the array built in onCreateView.
	 */
	public class SpinnerHandler implements AdapterView.OnItemSelectedListener
	{
		// skips the selection event fired when the adapter is first set
		private boolean isFirst = true;
	    @Override
	    public void onItemSelected(AdapterView<?> spinner, View selectedView,
	            int selectedIndex, long id) 
	    {
	    	   L.e("isFirst "+isFirst);
	    	   if(isFirst){
	    		   isFirst = false;
	    	   }else {
	        String selection = spinner.getItemAtPosition(selectedIndex).toString();
	        L.e("You selected " + selection);
	        // Subtracting one undoes the header offset: spinner position 2 gives sid 1, the second
	        // category; picking the header gives -1, which the check below ignores.
	        int sid = categorBased.spinner.getSelectedItemPosition() -1;
	        if (sid >= 0) {
	        categorBased.getOnClickCategoryRow(allProductsSubCatList.getCatagoryList().get(sid).getCategoryId(),allProductsSubCatList.getCatagoryList().get(sid).getCategoryname(), true);
	        }
	    	   }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	}
}
