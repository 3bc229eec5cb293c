/*
 * Shows a store's product categories as a drill-down stack of fragments, with a tappable
 * breadcrumb trail above them. The store id is read from preferences, and the root category list
 * is requested at once. Every network reply comes back through getOnResponce, which switches on
 * the request code: 1 builds the Home level, 2 rebuilds Home, 3 pushes a subcategory level and 4
 * refreshes the top level. hFragmentList is the shared navigation stack that the push, pop, jump
 * and refresh methods all edit. Each of those methods then calls createBreadCrum, which redraws
 * the trail from that list.
 */
package com.telvavio.app.ui.storelocator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.listeners.OnStoreAction;
import com.telvavio.app.model.FragmentForAll;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductListByCategor extends BaseActivity implements
		View.OnClickListener, OnStoreAction, OnResponce {

	/**
	 * Request codes checked in onActivityResult; both codes are handled the same way, by reloading
	 * whichever level is on top.
	 */
	private static int REQ_CODE_EDIT = 111, REQ_CODE_ADD = 222;
	private TextView tvActionBarTitle;
	private String storeVid;
	private String catName;
	private String catID;
	public LinearLayout llBreadCrum, llparentFragmentCatContatiner, llDropDown;
	private HorizontalScrollView scrollView;
	public Spinner spinner;
	public FrameLayout fragmentCatList;
	/**
	 * Navigation stack: index 0 is the Home level, and the last entry is the fragment currently
	 * shown. Breadcrumb positions equal list indexes.
	 */
	private ArrayList<FragmentForAll> hFragmentList;
	private TextView txt, txtArrow;
	/**
	 * Loop counter for createBreadCrum; by the time a crumb is clicked it equals the list size,
	 * which is why the click handler reads the view tag instead.
	 */
	private int i;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Store Product List");

		// inflater, mainView and prefs are inherited from BaseActivity; the layout is added under
		// mainView, filling it in both directions.
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(
				R.layout.activity_store_products_sub_cat, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Store Product List");
		showBackButton(true);

		llBreadCrum = (LinearLayout) contents.findViewById(R.id.llBread);
		scrollView = (HorizontalScrollView) contents.findViewById(R.id.scrollView);
		spinner=(Spinner)contents.findViewById(R.id.spinner);
		llDropDown=(LinearLayout)contents.findViewById(R.id.llDropDown);
		fragmentCatList = (FrameLayout) contents
				.findViewById(R.id.fragment_cat_list);
		llparentFragmentCatContatiner = (LinearLayout) contents.findViewById(R.id.llparentFragmentCatContatiner);

		hFragmentList = new ArrayList<>();

		// If the key is absent, storeVid stays null, and the "" + storeVid concatenation used for
		// URLs then produces the text "null".
		if (prefs.contains("com.telvavio.app.store_vid")) {
			storeVid = prefs.getString("com.telvavio.app.store_vid", "");
		}

		// Only starts the request; the Home fragment is built later, when the code 1 reply
		// arrives.
		fetchAllProducts();
	}

	/**
	 * The third argument is the request code that getOnResponce switches on; code 1 adds the first
	 * Home fragment.
	 */
	private void fetchAllProducts() {
		String url = String.format(Const.storeProductCategoryMain, ""
				+ storeVid);
		new RequestCall(getContext(), url, 1, true);
	}

	/**
	 * Same URL as fetchAllProducts, but code 2 makes the reply replace the existing Home fragment
	 * instead of pushing another root entry.
	 */
	private void fetchAllCategoryReload() {
		String url = String.format(Const.storeProductCategoryMain, ""
				+ storeVid);
		new RequestCall(getContext(), url, 2, true);
	}

	/**
	 * catID and catName are kept in fields because the code 3 reply handler reads them to label
	 * the new level, so the label is whatever these fields hold when the reply arrives.
	 */
	public void fetchAllProductFragmentBased(String userId, String catID,
			String catName) {
		this.catID = catID;
		this.catName = catName;

		String url = String.format(Const.storeProductCategorySub, "" + userId,
				"" + catID);
		new RequestCall(getContext(), url, 3, true);
	}

	/**
	 * Same request as fetchAllProductFragmentBased, but code 4 makes the reply overwrite the top
	 * entry instead of pushing a new one.
	 */
	public void fetchAllCategoryAfterReload(String userId, String catID,
			String catName) {
		this.catID = catID;
		this.catName = catName;

		String url = String.format(Const.storeProductCategorySub, "" + userId,
				"" + catID);
		new RequestCall(getContext(), url, 4, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing unless cat_Name is exactly "Home". The category list goes under the "allList"
	 * key, while deeper levels use "allSubList".
	 */
	public void firstFragments(String cat_Name, String cat_id,
			String has_sub_cat, ArrayList<StoreProductsCategory> storeProductsCatList) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (cat_Name.equals("Home")) {
			StoreProductCategoryFragment frag = new StoreProductCategoryFragment();
			Bundle args = new Bundle();
			args.putSerializable("allList", storeProductsCatList);
			frag.setArguments(args);

			FragmentForAll pr = new FragmentForAll();
			pr.setFragment(frag);
			pr.setCategoryId(cat_id);
			pr.setCategoryName(cat_Name);
			pr.setHasSubCategory(has_sub_cat);
			hFragmentList.add(pr);
			// Uses add rather than replace, because this is the first fragment placed in the
			// container.
			transaction.add(R.id.fragment_cat_list, frag);
			// commitAllowingStateLoss lets a reply that arrives after the activity saved its state
			// commit without throwing, at the cost of the change possibly being lost on restore.
			transaction.commitAllowingStateLoss();
			createBreadCrum(this);
		}
	}

	/**
	 * Replaces the root view and stores the new fragment in the root entry of hFragmentList,
	 * without adding or removing entries.
	 */
	public void firstFragmentsDelete(String cat_Name, String cat_id,
			String has_sub_cat, ArrayList<StoreProductsCategory> storeProductsCatList) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (cat_Name.equals("Home")) {
			StoreProductCategoryFragment frag = new StoreProductCategoryFragment();
			Bundle args = new Bundle();
			args.putSerializable("allList",
					storeProductsCatList);
			frag.setArguments(args);
			// On an empty stack the new fragment is still shown, but no entry records it, so the
			// breadcrumb stays empty.
			if (!hFragmentList.isEmpty()) {
				hFragmentList.get(0).setFragment(frag);
			}
			transaction.replace(R.id.fragment_cat_list, frag);
			transaction.commitAllowingStateLoss();
			createBreadCrum(this);
		}
	}
	
	/**
	 * Pushes one level. replace leaves only this fragment in the container, so earlier levels
	 * survive only as the fragment objects stored in hFragmentList, ready to be shown again on
	 * back or crumb taps.
	 */
	public void addFragments(String cat_Name, String cat_id,
			String has_sub_cat,
			StoreProductsSubCategory StoreProductsSubCategory) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		StoreProductCategoryFragment frag = new StoreProductCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("allSubList",
				StoreProductsSubCategory);
		frag.setArguments(args);

		FragmentForAll pr = new FragmentForAll();
		pr.setFragment(frag);
		pr.setCategoryId(cat_id);
		pr.setCategoryName(cat_Name);
		pr.setHasSubCategory(has_sub_cat);
		hFragmentList.add(pr);

		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		transaction.replace(R.id.fragment_cat_list, frag);
		transaction.commitAllowingStateLoss();
		createBreadCrum(this);
	}

	/**
	 * Swaps the visible fragment and stores it in the top entry of hFragmentList, so the reloaded
	 * fragment is the one shown again when the user navigates back to this level.
	 */
	public void replaceFragments(String cat_Name, String cat_id,
			String has_sub_cat,
			StoreProductsSubCategory StoreProductsSubCategory) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		StoreProductCategoryFragment frag = new StoreProductCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("allSubList",
				StoreProductsSubCategory);
		frag.setArguments(args);
		// Needs at least one entry; in this class it is reached from the code 4 reply, which
		// onActivityResult only requests when the stack holds more than one entry.
		hFragmentList.get(hFragmentList.size() - 1).setFragment(frag);
		transaction.replace(R.id.fragment_cat_list, frag);
		transaction.commitAllowingStateLoss();
		createBreadCrum(this);
	}

	/**
	 * Pops one level. The fragment to show is read before the top entry is removed, so the stack
	 * must hold at least two entries, which onBackPressed ensures.
	 */
	public void removeFragment() {
		Fragment fragment = hFragmentList.get(hFragmentList.size() - 2)
				.getFragment();
		hFragmentList.remove(hFragmentList.size() - 1);
		FragmentManager manager = getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.fragment_cat_list, fragment);
		// Plain commit, unlike the reply-driven methods, so this throws if run after the state has
		// been saved.
		ft.commit();
		createBreadCrum(this);
	}

	/**
	 * Jumps to breadcrumb index id. Entries are removed from the top down so lower indexes stay
	 * valid; for example, with size 4 and id 1, entries 3 and 2 are removed and entry 1 is shown.
	 * Tapping the last crumb removes nothing and just replaces the fragment with itself.
	 */
	public void removeFragment(int id) {
		for (int i = hFragmentList.size() - 1; i > id; i--) {
			L.v("value of index::" + i);
			hFragmentList.remove(i);
		}
		Fragment fragment = hFragmentList.get(id).getFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.fragment_cat_list, fragment);
		ft.commit();
		createBreadCrum(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two request codes act. With Home alone on the stack the
		// root list is refetched (code 2); otherwise the top category is refetched by its stored
		// id and name (code 4).
		if (requestCode == REQ_CODE_EDIT || requestCode == REQ_CODE_ADD)
			if (resultCode == RESULT_OK) {
				if (hFragmentList.size() == 1) {
					fetchAllCategoryReload();
				} else {
					fetchAllCategoryAfterReload(storeVid,
							hFragmentList.get(hFragmentList.size() - 1)
									.getCategoryId().toString(),
							hFragmentList.get(hFragmentList.size() - 1)
									.getCategoryName().toString());
				}
			}
	}

	/**
	 * Category row tap from the list adapter; isActive is ignored, and the new level is pushed
	 * only when the code 3 reply arrives.
	 */
	@Override
	public void getOnClickCategoryRow(String id, String name, boolean isActive) {
		fetchAllProductFragmentBased(storeVid, id, name);
	}

	@Override
	public void onBackPressed() {
		// At Home, or with an empty stack, leave the activity with a slide-back animation;
		// otherwise pop one level.
		if (hFragmentList.size() <= 1) {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			removeFragment();
		}
	}

	/**
	 * Rebuilds the whole trail from hFragmentList. Each entry adds an arrow view (left blank for
	 * index 0), then a name view; the last name is bold, and each name is tagged with its list
	 * index.
	 */
	public void createBreadCrum(Context context) {
		llBreadCrum.removeAllViews();
		FrameLayout.LayoutParams lpramstxt = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		for (i = 0; i < hFragmentList.size(); i++) {
			String str = hFragmentList.get(i).getCategoryName();
			L.v("BreadCrum catTitle-->" + str);
			txt = new TextView(context);
			txtArrow = new TextView(context);
			if (i == hFragmentList.size() - 1) {
				txt.setTypeface(null, Typeface.BOLD);

			} else {
				txt.setTypeface(null, Typeface.NORMAL);
			}
			if (i != 0) {
				txtArrow.setText(" > ");
			}

			txt.setText(str);
			txt.setTextColor(Color.parseColor(getString(R.string.bluetext)));
			txtArrow.setTextColor(Color.parseColor(getString(R.string.bluetext)));

			txt.setTag(Integer.valueOf(i));
			lpramstxt.gravity = Gravity.CENTER;
			txt.setLayoutParams(lpramstxt);

			llBreadCrum.addView(txtArrow);
			llBreadCrum.addView(txt);

			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the index this crumb had when the trail was built, and every
					// stack change rebuilds the trail, so tags match current positions.
					int id = Integer.parseInt(v.getTag().toString()); // id of
																		// destination
																		// category
					removeFragment(id);
				}
			});

		}
		// Posted so the scroll runs after the new crumbs are laid out; scrolling fully right keeps
		// the newest crumb in view.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	private Context getContext() {
		return this;
	}

	/**
	 * The name argument is not used; only the product id is passed to the details screen.
	 */
	@Override
	public void getOnClickProductRow(String productId, String name) {
		Intent intent = new Intent(getContext(),
				ProductDetailsActivity.class);
		intent.putExtra("product_id", productId);
		startActivity(intent);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	@Override
	public void getOnResponce(JSONObject jsonObj, int req) {
		// A null reply is ignored, and getOnResponceError is empty, so a failed request leaves the
		// screen unchanged with no message.
		if (jsonObj == null)
			return;
		// Code 1: each element of Products supplies CategoryId and Categoryname. A missing key
		// throws JSONException, which is only logged, and then no Home fragment is built.
		if (req == 1) {
			try {
				if (jsonObj.has("Products")) {
					ArrayList<StoreProductsCategory> allProductsCatList = new ArrayList<>();

					JSONArray jArrProList = jsonObj
							.getJSONArray("Products");
					for (int i = 0; i < jArrProList.length(); i++) {
						JSONObject jObj = jArrProList
								.getJSONObject(i);
						StoreProductsCategory storeProductsCategory = new StoreProductsCategory();

						storeProductsCategory
								.setCategoryId(jObj
										.getString("CategoryId"));
						storeProductsCategory.setCategoryname(jObj
								.getString("Categoryname"));
						allProductsCatList.add(storeProductsCategory);
					}
					
					firstFragments("Home", "", "", allProductsCatList);
				} else {
					
					// Without Products, the server's message is shown if present, else a fixed "No
					// Sub-Category" text.
					if (jsonObj.has("message")) {
						Toast.makeText(this,
								jsonObj.getString("message"),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "No Sub-Category",
								Toast.LENGTH_LONG).show();

					}
				}

			} catch (JSONException e) {
				L.v("Exception: " + e.getMessage());
			}
		} else if (req == 2){

			try {
				if (jsonObj.has("Products")) {
					ArrayList<StoreProductsCategory> allProductsCatList = new ArrayList<>();

					JSONArray jArrProList = jsonObj
							.getJSONArray("Products");
					for (int i = 0; i < jArrProList.length(); i++) {
						JSONObject jObj = jArrProList
								.getJSONObject(i);
						StoreProductsCategory storeProductsCategory = new StoreProductsCategory();

						storeProductsCategory
								.setCategoryId(jObj
										.getString("CategoryId"));
						storeProductsCategory.setCategoryname(jObj
								.getString("Categoryname"));
						allProductsCatList.add(storeProductsCategory);
					}
					
					firstFragmentsDelete("Home", "", "", allProductsCatList);
				} else {
					
					if (jsonObj.has("message")) {
						Toast.makeText(this,
								jsonObj.getString("message"),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "No Sub-Category",
								Toast.LENGTH_LONG).show();

					}
				}

			} catch (JSONException e) {
				L.v("Exception: " + e.getMessage());
			}
		}else if (req == 3) {
			try {
				if (jsonObj.has("Products")) {
					JSONArray jArrProSubCatList = jsonObj
							.getJSONArray("Products");
					// An empty Products array makes getJSONObject(0) throw; the exception is
					// logged and no level is pushed.
					JSONObject jObjProSubCatList = jArrProSubCatList
							.getJSONObject(0);

					JSONArray jArrProSubCatProducts = jObjProSubCatList
							.optJSONArray("HasProduct");
					StoreProductsSubCategory storeProductsSubCategory = new StoreProductsSubCategory();

					if (jArrProSubCatProducts != null
							&& jArrProSubCatProducts.length() > 0) {

						for (int i = 0; i < jArrProSubCatProducts
								.length(); i++) {
							// Set on every pass, but this has an effect only when at least one
							// product exists; setProductList is called once per product.
							storeProductsSubCategory.setHasProduct(true);
							StoreProductsSubCategoryProducts storeProductsSubCategoryProduct = new StoreProductsSubCategoryProducts();
							JSONObject jObjProduct = jArrProSubCatProducts
									.getJSONObject(i);

							storeProductsSubCategoryProduct
									.setProductId(jObjProduct
											.getString("ProductId"));
							storeProductsSubCategoryProduct
									.setProductname(jObjProduct
											.getString("Productname"));
							storeProductsSubCategoryProduct
									.setPrice(jObjProduct
											.getString("price"));
							storeProductsSubCategoryProduct
									.setPrice_points(jObjProduct
											.getString("price_points"));
							storeProductsSubCategoryProduct
									.setImage(jObjProduct
											.getString("Image"));

							storeProductsSubCategory
									.setProductList(storeProductsSubCategoryProduct);
						}

					} else {
						// optString returns an empty string when the key is absent, so only the
						// exact value "0" marks the category as having no products. Any other
						// value is just logged, and the flag keeps its default.
						String hasProduct = jObjProSubCatList
								.optString("HasProduct");
						if ("0".equals(hasProduct)) {
							storeProductsSubCategory.setHasProduct(false);
						} else {
							L.v("bad response");
						}
					}

					JSONArray jArrProSubCatCategories = jObjProSubCatList
							.optJSONArray("HasSubCategory");

					if (jArrProSubCatCategories != null
							&& jArrProSubCatCategories.length() > 0) {
						for (int i = 0; i < jArrProSubCatCategories
								.length(); i++) {

							StoreProductsSubCategoryCategories storeProductsSubCategoryCategories = new StoreProductsSubCategoryCategories();
							JSONObject jObjProduct = jArrProSubCatCategories
									.getJSONObject(i);

							storeProductsSubCategoryCategories
									.setCategoryId(jObjProduct
											.getString("SubCategoryId"));
							storeProductsSubCategoryCategories
									.setCategoryname(jObjProduct
											.getString("SubCategoryname"));
							storeProductsSubCategoryCategories
									.setSubCategoryHasSubCategory(jObjProduct
											.getString("HasSubCategory"));

							storeProductsSubCategory
									.setCatagoryList(storeProductsSubCategoryCategories);
						}

					}
					
					
					// Both product and subcategory results go into one object, labelled with the
					// id and name stored by fetchAllProductFragmentBased.
					addFragments(catName, catID, "", storeProductsSubCategory);
				}
			} catch (JSONException e) {
				L.e("Exception-->" + e.getMessage());
			}
		}else{
			
			// This branch takes every code other than 1 to 3, but the req == 4 test means only
			// code 4 does anything.
			try {
				if (req == 4 && jsonObj.has("Products")) {
					JSONArray jArrProSubCatList = jsonObj
							.getJSONArray("Products");
					JSONObject jObjProSubCatList = jArrProSubCatList
							.getJSONObject(0);

					JSONArray jArrProSubCatProducts = jObjProSubCatList
							.optJSONArray("HasProduct");
					StoreProductsSubCategory storeProductsSubCategory = new StoreProductsSubCategory();

					if (jArrProSubCatProducts != null
							&& jArrProSubCatProducts.length() > 0) {

						for (int i = 0; i < jArrProSubCatProducts
								.length(); i++) {
							storeProductsSubCategory.setHasProduct(true);
							StoreProductsSubCategoryProducts storeProductsSubCategoryProduct = new StoreProductsSubCategoryProducts();
							JSONObject jObjProduct = jArrProSubCatProducts
									.getJSONObject(i);

							storeProductsSubCategoryProduct
									.setProductId(jObjProduct
											.getString("ProductId"));
							storeProductsSubCategoryProduct
									.setProductname(jObjProduct
											.getString("Productname"));
							storeProductsSubCategoryProduct
									.setPrice(jObjProduct
											.getString("price"));
							storeProductsSubCategoryProduct
									.setPrice_points(jObjProduct
											.getString("price_points"));
							storeProductsSubCategoryProduct
									.setImage(jObjProduct
											.getString("Image"));

							storeProductsSubCategory
									.setProductList(storeProductsSubCategoryProduct);
						}

					} else {
						String hasProduct = jObjProSubCatList
								.optString("HasProduct");
						if ("0".equals(hasProduct)) {
							storeProductsSubCategory.setHasProduct(false);
						} else {
							L.v("bad response");
						}
					}

					JSONArray jArrProSubCatCategories = jObjProSubCatList
							.optJSONArray("HasSubCategory");

					if (jArrProSubCatCategories != null
							&& jArrProSubCatCategories.length() > 0) {
						for (int i = 0; i < jArrProSubCatCategories
								.length(); i++) {

							StoreProductsSubCategoryCategories storeProductsSubCategoryCategories = new StoreProductsSubCategoryCategories();
							JSONObject jObjProduct = jArrProSubCatCategories
									.getJSONObject(i);

							storeProductsSubCategoryCategories
									.setCategoryId(jObjProduct
											.getString("SubCategoryId"));
							storeProductsSubCategoryCategories
									.setCategoryname(jObjProduct
											.getString("SubCategoryname"));
							storeProductsSubCategoryCategories
									.setSubCategoryHasSubCategory(jObjProduct
											.getString("HasSubCategory"));

							storeProductsSubCategory
									.setCatagoryList(storeProductsSubCategoryCategories);
						}

					}
					
					
					// Overwrites the top stack entry's fragment, so the breadcrumb keeps the same
					// depth.
					replaceFragments(catName, catID, "", storeProductsSubCategory);
				}
			} catch (JSONException e) {
				L.e("Exception-->" + e.getMessage());
			}
		}
	}
	
	@Override
	public void getOnResponceError(int req) {
	}
}
