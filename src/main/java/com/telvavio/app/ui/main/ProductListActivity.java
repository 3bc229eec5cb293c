/*
 * Shows a paged grid of products that can be narrowed by category and search text, and opens a
 * product's details on tap. fetchProductList picks one of four requests from the selected category
 * and the search box, and sends it as request code 1; getOnResponce hands the reply to parseJson,
 * which appends the rows to productsList, the list the adapter shows. current_page, loadingMore
 * and stopLoadingData are shared by the scroll listener, fetchProductList, parseJson and
 * resetList, and they decide when the next page may be requested. When started with the isLogOut
 * extra, it first sends a device-delete request as code 2, and only its reply or failure triggers
 * the first product load.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ProductListAdapter;
import com.telvavio.app.customewidgets.ClearableEditText;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Product;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnResponce {

	private TextView tvActionBarTitle, tvProductListLoadingMore, tvNoItemFound;
	private GridView gridViewProductList;
	private ProductListAdapter adapter;
	/**
	 * Rows per page: set in onCreate to 24 on tablets and 12 otherwise, and sent with every list
	 * request.
	 */
	private int pagePerReq = 12;
	int current_page = 1;
	/**
	 * Starts true so that onScroll on the still empty grid (0 + 0 == 0) cannot request a page
	 * before the first load has answered; it is true while any list request is pending.
	 */
	Boolean loadingMore = true;
	/**
	 * Set once the server answers "fail", so scrolling stops asking for pages; only resetList
	 * clears it.
	 */
	Boolean stopLoadingData = false;
	private ClearableEditText etSearch;
	private String selectedCatId, selectedCatName;
	/**
	 * Holds the latest request so resetList can call queueCancel on it; every fetch and
	 * onDeviceDelete overwrite it.
	 */
	private RequestCall queue;

	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private ArrayList<Product> productsList = new ArrayList<Product>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Product List");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_list, null,
				false);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		if (CompatibilityUtil.isTablet(getContext())) {
			pagePerReq = 24;
		} else {
			pagePerReq = 12;
		}

		gridViewProductList = (GridView) contents
				.findViewById(R.id.gridView_productList);
		gridViewProductList.setOnItemClickListener(this);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvProductListLoadingMore = (TextView) contents
				.findViewById(R.id.tvProductListLoadingMore);
		etSearch = (ClearableEditText) contents.findViewById(R.id.etSearch);
		adapter = new ProductListAdapter(getContext(), productsList);
		gridViewProductList.setAdapter(adapter);

		// On logout the product list is not fetched here. It loads only after the device-delete
		// request (request code 2) answers or fails.
		if (getIntent().hasExtra("isLogOut")) {
			if (getIntent().getBooleanExtra("isLogOut", false)) {
				try {
					// The whole unregister step sits in one try, so any exception here, such as a
					// receiver that was never registered, is logged and onDeviceDelete still runs.
					unregisterReceiver(mHandleMessageReceiver);

					if (checkPlayServices()) {
						GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

						gcm.unregister();
					}
				} catch (Exception e) {
					Log.e("UnRegister Receiver Error", "> " + e.getMessage());
				}
				onDeviceDelete();
			}
		} else {
			fetchProductList();
		}

		// Load the next page once the last item becomes visible
		gridViewProductList
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Example: first visible 8 with 4 visible in a total of 12 gives 12, so
						// page current_page + 1 is requested if no request is pending and paging
						// has not stopped.
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if (lastInScreen == totalItemCount && !loadingMore
								&& !stopLoadingData) {
							current_page++;
							fetchProductList();
						}
					}
				});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; any other action returns false so
				// the view handles it as usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					resetList();
					hideKeyboard();
					handled = true;
				}
				return handled;
			}
		});
		etSearch.setListener(new ClearableEditText.Listener() {

			@Override
			public void didClearText() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				// The text is emptied before resetList, so the reload takes a non-search branch of
				// fetchProductList.
				etSearch.setText("");
				resetList();
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.v("onResume()");
		setRightFragment();
	}

	@Override
	protected void onPause() {
		showContent();
		super.onPause();
	}

	public void onDeviceDelete() {
		// Sends the stored registration id, or an empty one when getRegistrationId finds none or
		// the app version has changed.
		String regid = getRegistrationId(getContext());
		L.v("regid-->" + regid);
		String url = String.format(Const.deleteDevice, "" + regid);
		queue = new RequestCall(this, url, 2, true);
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (response != null) {
			// Request 1 is a product page and request 2 is the device delete; a null response
			// leaves all state, including loadingMore, unchanged.
			if (req == 1) {
				parseJson(response);
				loadingMore = false;
				tvProductListLoadingMore.setVisibility(View.GONE);
			} else if (req == 2) {
				// Clears every stored preference, the registration id and app version included,
				// then shows the first product page.
				prefs.edit().clear().commit();
				setRightFragment();
				fetchProductList();
				showBackButton(false);
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {
		if (req == 1) {
			// A failed later page steps back so the same page is asked for on the next scroll; a
			// failed first page leaves loadingMore true, so only resetList or switchContent load
			// again.
			if (current_page > 1) {
				current_page--;
				loadingMore = false;
			}
			tvProductListLoadingMore.setVisibility(View.GONE);
		} else if (req == 2) {
			// The product list loads even when the device delete fails, so the screen is never
			// left empty.
			fetchProductList();
		}
	}

	private void fetchProductList() {
		loadingMore = true;
		if (current_page != 1) {
			tvProductListLoadingMore.setVisibility(View.VISIBLE);
		}
		L.v("current_page-->" + current_page);
		String requestString = "";
		// TextUtils.isEmpty treats both null and "" as no category, so the cat_id filter is only
		// sent for a real id.
		if (!TextUtils.isEmpty(selectedCatId)) {
			// Search requests send their arguments as a parameter map, while plain lists format
			// them into the URL; requestString stays empty on the search paths, so the log below
			// shows it only for plain lists.
			if (etSearch.getText().length() > 0) {
				setActionBarTitle(tvActionBarTitle, selectedCatName);

				Map<String, String> params = new HashMap<String, String>();
				params.put("cpage", "" + current_page);
				params.put("PerPageRec", "" + pagePerReq);
				params.put("Search_Text", etSearch.getText().toString());
				params.put("cat_id", selectedCatId);
				// Only the first page passes true to RequestCall; later pages pass false and show
				// the loading-more text instead.
				if (current_page == 1) {
					queue = new RequestCall(getContext(),
							Const.productSerchListCatWiseUrl, params, 1, true);
				} else {
					queue = new RequestCall(getContext(),
							Const.productSerchListCatWiseUrl, params, 1, false);
				}
			} else {
				setActionBarTitle(tvActionBarTitle, selectedCatName);
				requestString = String.format(Const.productListCatWiseUrl, ""
						+ selectedCatId, "" + current_page, "" + pagePerReq);
				if (current_page == 1) {
					queue = new RequestCall(getContext(), requestString, 1, true);
				} else {
					queue = new RequestCall(getContext(), requestString, 1,
							false);
				}
			}
		} else {
			if (etSearch.getText().length() > 0) {
				setActionBarTitle(tvActionBarTitle,
						getResources().getString(R.string.latest_product));

				Map<String, String> params = new HashMap<String, String>();
				params.put("cpage", "" + current_page);
				params.put("PerPageRec", "" + pagePerReq);
				params.put("Search_Text", etSearch.getText().toString());
				if (current_page == 1) {
					queue = new RequestCall(getContext(),
							Const.productSerchListUrl, params, 1, true);
				} else {
					queue = new RequestCall(getContext(),
							Const.productSerchListUrl, params, 1, false);
				}
			} else {
				setActionBarTitle(tvActionBarTitle,
						getResources().getString(R.string.latest_product));
				requestString = String.format(Const.productListUrl, ""
						+ current_page, "" + pagePerReq);
				if (current_page == 1) {
					queue = new RequestCall(getContext(), requestString, 1, true);
				} else {
					queue = new RequestCall(getContext(), requestString, 1,
							false);
				}
			}
		}
		L.w("requestString-->" + requestString);

	}

	public void parseJson(JSONObject response) {
		try {
			// "ok" appends this page's rows to those already shown; "fail" ends paging, and on
			// page 1 it also empties the grid and shows the server's Message.
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				JSONArray jArrProList = response.getJSONArray("ProductList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					Product product = new Product();
					product.setId(jObj.getString("id"));
					product.setName(jObj.getString("name"));
					product.setPrice(jObj.getString("price"));
					product.setImage(jObj.getString("Image"));
					productsList.add(product);
				}
				tvNoItemFound.setVisibility(View.GONE);
				gridViewProductList.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				gridViewProductList.invalidate();
				loadingMore = false;
				tvProductListLoadingMore.setVisibility(View.GONE);
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				// A "fail" on a later page keeps the rows already loaded and only stops paging.
				if (current_page == 1) {
					productsList.clear();
					tvProductListLoadingMore.setVisibility(View.GONE);
					gridViewProductList.setVisibility(View.GONE);
					tvNoItemFound.setText("" + response.getString("Message"));
					tvNoItemFound.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				gridViewProductList.invalidate();
				loadingMore = false;
				stopLoadingData = true;
			}
		} catch (JSONException e) {
			L.v("" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		L.v("on item click " + pos);
		Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
		// pos indexes productsList directly, since the adapter was built over that same list.
		intent.putExtra("product_id", productsList.get(pos).getId());
		startActivity(intent);
	}

	private Context getContext() {
		return this;
	}

	public void switchContent(String catId, String catName) {
		// "-99" selects all categories
		if (catId.equals("-99")) {
			// An empty id makes fetchProductList take its no-category branches.
			selectedCatId = "";
		} else {
			selectedCatId = catId;
		}
		L.v("catId----> " + catId);
		L.v("catName----> " + catName);
		etSearch.setText("");
		// The name is stored before resetList because fetchProductList uses it as the title.
		selectedCatName = catName;
		resetList();
		getSlidingMenu().showContent();

	}

	private void resetList() {
		// Back to page 1 with paging allowed again; loadingMore stays true until the new first
		// page answers.
		current_page = 1;
		loadingMore = true;
		stopLoadingData = false;
		productsList.clear();
		adapter.notifyDataSetChanged();
		// The last pending request is cancelled before the new one goes out, so a reply to the old
		// query is not appended to the new list.
		queue.queueCancel();
		fetchProductList();
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Returns true only on SUCCESS; a recoverable error shows Google's dialog under request
		// code PLAY_SERVICES_RESOLUTION_REQUEST, any other error finishes the activity, and both
		// skip the GCM unregister.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				L.i("This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private String getRegistrationId(Context context) {
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			L.i("Registration not found.");
			return "";
		}
		// Check if app was updated; if so, the stored registration ID is
		// discarded.
		int registeredVersion = prefs.getInt("appVersion",
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			L.i("App version changed.");
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Reads the app's own package, so the wrapped NameNotFoundException is not expected in
			// practice.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		return prefs;
	}

}
