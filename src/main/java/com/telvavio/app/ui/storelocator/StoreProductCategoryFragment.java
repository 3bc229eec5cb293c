/*
 * Fills the product area of a StoreProductListByCategor screen in one of two modes, chosen by its
 * arguments. With an "allList" entry it shows the top-level categories in a ListView, hides the
 * host's drop-down row and pads the host container. Otherwise it reads "allSubList", shows that
 * sub-category's products in a grid and loads the host's spinner with a "Sub Category" placeholder
 * followed by the sub-category names. Picking a real sub-category there calls the host's
 * getOnClickCategoryRow. The fragment reaches into public fields of its host, so it only works
 * inside that activity.
 */
package com.telvavio.app.ui.storelocator;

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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class StoreProductCategoryFragment extends Fragment {
	private TextView tvNoItemFound;
	private ListView mListView;
	private GridView mGridList;
	StoreProductListByCategor categorBased;
	ArrayList<StoreProductsCategory> allProductsCatList;
	StoreProductsSubCategory storeProductsSubCatList;
	FrameLayout frmListNot,frmListNotBackgroud;

	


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

		// The cast throws ClassCastException under any other activity; the reference is kept for
		// the spinner handler.
		categorBased = (StoreProductListByCategor) getActivity();

		View view = inflater.inflate(R.layout.fragment_all_products_sub_cat,
				null);
		mListView = (ListView) view.findViewById(R.id.listProductSubCategories);
		mGridList = (GridView) view.findViewById(R.id.GridProductSubCategories);
		
		tvNoItemFound = (TextView) view.findViewById(R.id.tvNoItemFound);
		frmListNotBackgroud = (FrameLayout) view
				.findViewById(R.id.frmListNotBackgroud);
		frmListNot = (FrameLayout) view
				.findViewById(R.id.frmListNot);
		
		
		Bundle args = getArguments();
		// Without arguments it only logs, and the inflated views keep their layout defaults.
		if (args != null) {
			// The mode depends only on this key: without "allList", "allSubList" has to be
			// present, since its product list is read with no null check.
			if (!args.containsKey("allList")) {

				/**Hiding Views**/
				frmListNot.setVisibility(View.GONE);
				frmListNotBackgroud.setVisibility(View.GONE);
				categorBased.llparentFragmentCatContatiner.setPadding(0, 0, 0, 0);
				
				/**------------**/

				categorBased.llDropDown.setVisibility(View.VISIBLE);
				storeProductsSubCatList = (StoreProductsSubCategory) args
						.getSerializable("allSubList");
				L.e("storeProductsSubCatList size  :: "
						+ storeProductsSubCatList.getProductList().size());
				// An empty product list shows the no-items text and hides both the grid and the
				// list; the adapter is still attached.
				if (storeProductsSubCatList.getProductList().size() <= 0) {
					tvNoItemFound.setVisibility(View.VISIBLE);

					// hide list
					mGridList.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

				} else {
					mGridList.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.GONE);
				}
				StoreProductsFragmentAdapter adapter = new StoreProductsFragmentAdapter(
						getActivity(), storeProductsSubCatList.getProductList());
				mGridList.setAdapter(adapter);

				Spinner spinner = categorBased.spinner;
				
				// One extra slot for the placeholder: with 3 sub-categories the array holds 4
				// entries, and slot i for i of 1 or more takes category i - 1.
				int sizeOfCat = storeProductsSubCatList.getCatagoryList().size() + 1;

				// First entry is the placeholder, the rest are the sub categories
				String[] cities = new String[sizeOfCat];
				for (int i = 0; i < sizeOfCat; i++) {
					if (i == 0) {
						cities[i] = "Sub Category";
					} else {
						cities[i] = storeProductsSubCatList.getCatagoryList()
								.get(i - 1).getCategoryname();
					}
				}

				 spinner.setAdapter(new MyAdapter(getActivity(),
				 R.layout.custom_spinner,
				 cities));
				// A new handler is set each time this mode builds its view, so its first-callback
				// skip starts over.
				spinner.setOnItemSelectedListener(new SpinnerHandler());

				
			} else {
				allProductsCatList = (ArrayList<StoreProductsCategory>) args
						.getSerializable("allList");
				if (allProductsCatList.size() <= 0) {
					tvNoItemFound.setVisibility(View.VISIBLE);

					// hide list
					mGridList.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

				} else {
					mGridList.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);

				}
				StoreProductsCategoryFragmentAdapter adapter = new StoreProductsCategoryFragmentAdapter(
						getActivity(), allProductsCatList);
				mListView.setAdapter(adapter);
				categorBased.llDropDown.setVisibility(View.GONE);
				int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.solidmargin);
				// The other mode sets this padding back to zero, so each mode leaves the container
				// as it needs.
				categorBased.llparentFragmentCatContatiner.setPadding(margin, margin, margin, margin);
			
				
				frmListNotBackgroud.setVisibility(View.VISIBLE);
				frmListNot.setVisibility(View.VISIBLE);

			}
		} else {
			L.e("Args Null..");
		}

		return view;
	}

	// Custom adapter for spinner
	public class MyAdapter extends ArrayAdapter<String> {
		/**
		 * Entries indexed by getCustomView; getView and getDropDownView both go there, so the
		 * closed spinner and its drop-down rows share custom_spinner.
		 */
		String[] objects;

		public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
			this.objects = objects;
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
		 * Inflates a fresh row on every call without reusing convertView, and sets text_main_seen
		 * to the entry at position.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			final View mySpinner = getActivity().getLayoutInflater().inflate(
					R.layout.custom_spinner, parent, false);

			final TextView main_text = (TextView) mySpinner
					.findViewById(R.id.text_main_seen);
			main_text.setText(objects[position]);

			return mySpinner;
		}
	}

	/**
	 * Skips the first selection callback, which Android delivers for the initial position once the
	 * adapter is set, so showing the spinner does not load a category.
	 */
	public class SpinnerHandler implements AdapterView.OnItemSelectedListener {
		private boolean isFirst = true;

		@Override
		public void onItemSelected(AdapterView<?> spinner, View selectedView,
				int selectedIndex, long id) {
			L.e("isFirst " + isFirst);
			if (isFirst) {
				this.isFirst = false;
			} else {
				String selection = spinner.getItemAtPosition(selectedIndex)
						.toString();
				L.e("You selected " + selection);
				// Offset by one for the placeholder entry
				int sid = categorBased.spinner.getSelectedItemPosition() - 1;
				if (sid >= 0) {
					categorBased.getOnClickCategoryRow(storeProductsSubCatList
							.getCatagoryList().get(sid).getCategoryId(),
							storeProductsSubCatList.getCatagoryList().get(sid)
									.getCategoryname(), true);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

}
