/*
 * Shows a scrollable list of stores that starts as a server-paged listing and can be replaced by a
 * single zip-code-and-distance search result. Both requests go through RequestCall, and their
 * replies come back to getOnResponce tagged 1 for the paged listing and 2 for the search; in both
 * cases rows are appended to storeList behind the shared StoreAdapter. Three fields coordinate
 * paging: current_page is the page to ask for, loadingMore blocks a new page while one is in
 * flight, and stopLoadingData ends paging once a search starts or the server answers "fail".
 * resetList must run before a fresh first-page request so the counter and both flags start over.
 * Tapping a row saves that store's vid in preferences and opens the store's product screen.
 */
package com.telvavio.app.ui.storelocator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.StoreAdapter;
import com.telvavio.app.customewidgets.ClearableEditText;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Store;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocator extends BaseActivity implements
		AdapterView.OnItemClickListener, OnResponce, AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	/**
	 * The adapter is built over this same list, so every change here needs notifyDataSetChanged
	 * before the list view shows it.
	 */
	private ArrayList<Store> storeList = new ArrayList<>();
	private ListView mListView;
	private StoreAdapter adapter;
	private TextView tvNoItemFound;
	private ClearableEditText etStoreLocatorZip, etStoreLocatorDistance;
	private ImageView ivStoreLocatorSearch;
	private Spinner spinnerStoreLocatorUnit;

	private String userId;
	/**
	 * Page size sent with each listing request; the search request does not send it.
	 */
	private int pagePerReq = 10;
    /**
     * 1-based page of the default listing to request next; resetList puts it back to 1.
     */
    int current_page = 1;
    /**
     * True from the moment a listing request is sent until its reply is handled, so scroll
     * callbacks cannot ask for the same page twice; it starts true so nothing pages before the
     * first reply.
     */
    Boolean loadingMore = true;
    /**
     * Once true, reaching the end of the list no longer asks for pages, and listing replies that
     * arrive late are dropped.
     */
    Boolean stopLoadingData = false;
    private TextView tvStoreListLoadingMore, tvActionBarTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Store Locator");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_store_locatore,
				null);
		RelativeLayout.LayoutParams accParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents,accParams);
		
		tvActionBarTitle=(TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Store Locator");
		showBackButton(true);
		
		tvStoreListLoadingMore = (TextView) contents.findViewById(R.id.tvStoreListLoadingMore);
		mListView = (ListView) contents.findViewById(android.R.id.list);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);
		
		etStoreLocatorZip = (ClearableEditText) contents
				.findViewById(R.id.etStoreLocatorZip);
		etStoreLocatorDistance = (ClearableEditText) contents
				.findViewById(R.id.etStoreLocatorDistance);
		
		
		ivStoreLocatorSearch = (ImageView) contents
				.findViewById(R.id.ivStoreLocatorSearch);
		ivStoreLocatorSearch.setOnClickListener(this);
		spinnerStoreLocatorUnit = (Spinner) contents
				.findViewById(R.id.spinnerStoreLocatorUnit);

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		list.add("mi");
		list.add("km");
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStoreLocatorUnit.setAdapter(dataAdapter);
		spinnerStoreLocatorUnit.setOnItemSelectedListener(this);

		adapter = new StoreAdapter(getContext(), userId, storeList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the end of the list is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;

                // With rows 5 to 9 on screen, 5 + 5 equals the 10 items, so this matches; an empty
                // list also matches (0 + 0 == 0), which is why both flags must allow it.
                if (lastItem == totalItemCount) {
                    if (!loadingMore) {
                    	if(stopLoadingData == false){
                        	// The page is advanced before the request; getOnResponceError steps it
                        	// back if that request fails.
                        	current_page += 1;
                            tvStoreListLoadingMore.setVisibility(View.VISIBLE);
                            fetchStoreListAll();
                    	}
                    }
                }
            }
        });
		
		// The search key on either field's keyboard runs the same validation and search; returning
		// true consumes the action.
		etStoreLocatorZip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					createSearchUrl();
					return true;
				}
				return false;
			}

		});
		
		// Clearing either field clears both fields and the unit, and goes back to the paged
		// listing rather than keeping a partial search.
		etStoreLocatorZip.setListener(new ClearableEditText.Listener() {
            public void didClearText() {
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(etStoreLocatorZip.getWindowToken(), 0);
    			clearSearch();
                
            }
        });
		
		etStoreLocatorDistance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					createSearchUrl();
					return true;
				}
				return false;
			}

		});
		
		etStoreLocatorDistance.setListener(new ClearableEditText.Listener() {
            public void didClearText() {
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(etStoreLocatorDistance.getWindowToken(), 0);
    			clearSearch();
                
            }
        });
				
		// The first page is requested only after all listeners are set; current_page is 1 here, so
		// the request carries the first-page flag.
		fetchStoreListAll();
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
	}

	/**
	 * Checks that both zip and distance are filled, focusing the first empty field and naming what
	 * is missing in a toast; only with both present does it clear the list and send the search.
	 */
	private void createSearchUrl() {
		String zip = etStoreLocatorZip.getText().toString().trim();
		String miles = etStoreLocatorDistance.getText().toString().trim();

		if (TextUtils.isEmpty(zip) && TextUtils.isEmpty(miles)) {
			etStoreLocatorZip.requestFocus();
			Toast.makeText(getContext(), "Enter Zip Code and Distance",
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(zip)) {
			etStoreLocatorZip.requestFocus();
			Toast.makeText(getContext(), "Enter Zip Code", Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(miles)) {
			etStoreLocatorDistance.requestFocus();
			Toast.makeText(getContext(), "Enter Distance", Toast.LENGTH_LONG)
					.show();
		} else {
			hideKeyboard();
			// resetList puts current_page back to 1, so the search goes out with the first-page
			// flag and a "fail" reply can replace the list with its message.
			resetList();
			fetchSearchStoreList();
		}
	}
	
	/**
	 * Requests page current_page of the default listing by formatting page and page size into
	 * Const.storeLocatorDefault; the reply arrives as request 1, and any exception is only
	 * printed.
	 */
	private void fetchStoreListAll() {
		try {
			loadingMore = true;
			String url = String.format(Const.storeLocatorDefault,
					"" + current_page, ""+pagePerReq);

			L.v("url-->" + url);

			if (!TextUtils.isEmpty(url)) {
				// The last RequestCall argument is true only for the first page.
				if (current_page == 1) {
					new RequestCall(getContext(), url, 1, true);
				} else {
					new RequestCall(getContext(), url, 1, false);
				}

			} else {
				L.v("url empty");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Sends the search as request 2. stopLoadingData is set first so scrolling never pages a
	 * search result and a listing page still in flight is dropped when it arrives; loadingMore can
	 * be cleared because stopLoadingData alone now blocks paging.
	 */
	private void fetchSearchStoreList() {
		try {
			loadingMore = false;
        	stopLoadingData = true;
			String zip = etStoreLocatorZip.getText().toString().trim();
			String miles = etStoreLocatorDistance.getText().toString().trim();

			// Zip and distance are URL-encoded as UTF-8 so spaces or symbols typed by the user
			// stay inside their query values.
			String url = String.format(Const.storeLocatorZip,
					"" + URLEncoder.encode(zip, "UTF-8"), ""
							+ URLEncoder.encode(miles, "UTF-8"), ""
							+ getDistanceUnit());

			L.v("url-->" + url);

			if (!TextUtils.isEmpty(url)) {
				if (current_page == 1) {
					new RequestCall(getContext(), url, 2, true);
				} else {
					new RequestCall(getContext(), url, 2, false);
				}

			} else {
				L.v("url empty");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * ArrayAdapter item ids equal positions, so position 0 ("mi", added first in onCreate) gives
	 * "2" and position 1 ("km") gives "1".
	 */
	private String getDistanceUnit() {
		L.v("spinnerStoreLocatorUnit.getSelectedItemId()-->"
				+ spinnerStoreLocatorUnit.getSelectedItemId());
		if (spinnerStoreLocatorUnit.getSelectedItemId() == 0) {
			return "2";// Miles
		} else {
			return "1";// Km
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent2 = new Intent(getContext(),
				StoreProductListByCategor.class);
		// The two flags bring an existing product screen to the front instead of stacking a new
		// one.
		intent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// position indexes storeList directly because the adapter shows that same list; commit
		// writes synchronously, so the vid is stored before startActivity runs.
		prefs.edit().putString("com.telvavio.app.store_vid", storeList.get(position).getVid()).commit();
		startActivity(intent2);
	}

	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		L.v("response-->" + response);
		if (req == 1) {
			// A page arriving after a search started belongs to the replaced listing.
			if (stopLoadingData) {
				tvStoreListLoadingMore.setVisibility(View.GONE);
				return;
			}
			try {
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					mListView.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);

					// Rows are appended, so each page extends what is already shown; a
					// JSONException is only logged.
					JSONArray jArrProList = response.getJSONArray("Stores");

					for (int i = 0; i < jArrProList.length(); i++) {
						JSONObject jObj = jArrProList.getJSONObject(i);

						Store store = new Store();
						store.setVid(jObj.getString("vid"));
						store.setStorename(jObj.getString("storename"));
						store.setProduct_count(jObj.getString("product_count"));
						store.setAddress(jObj.getString("address"));
						storeList.add(store);
					}

					adapter.notifyDataSetChanged();
                    loadingMore = false;
				} else if ("fail".equalsIgnoreCase(response.getString("status"))) {

					// "fail" is taken as the end of the data: on the first page the server's
					// message replaces the list, on later pages the rows already shown stay and
					// paging stops.
					if (current_page == 1) {
						storeList.clear();
						mListView.setVisibility(View.GONE);
						tvNoItemFound.setVisibility(View.VISIBLE);
						tvNoItemFound.setText(""
								+ response.getString("message"));
					}
					adapter.notifyDataSetChanged();
					loadingMore = false;
                	stopLoadingData = true;
				}
				// Only the listing branch hides the footer, since only scroll paging shows it.
				tvStoreListLoadingMore.setVisibility(View.GONE);
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		} else if (req == 2) {
			try {
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					mListView.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);

					JSONArray jArrProList = response.getJSONArray("Stores");

					for (int i = 0; i < jArrProList.length(); i++) {
						JSONObject jObj = jArrProList.getJSONObject(i);

						Store store = new Store();
						store.setVid(jObj.getString("vid"));
						store.setStorename(jObj.getString("storename"));
						store.setProduct_count(jObj.getString("product_count"));
						store.setAddress(jObj.getString("address"));
						storeList.add(store);
					}

					adapter.notifyDataSetChanged();
                    loadingMore = false;
				} else if ("fail".equalsIgnoreCase(response.getString("status"))) {

					if (current_page == 1) {
						storeList.clear();
						mListView.setVisibility(View.GONE);
						tvNoItemFound.setVisibility(View.VISIBLE);
						tvNoItemFound.setText(""
								+ response.getString("message"));
					}
					adapter.notifyDataSetChanged();
					loadingMore = false;
                	stopLoadingData = true;
				}
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {
		// Only a failed later listing page is rolled back: with current_page 3 it returns to 2 and
		// loadingMore is cleared, so the next scroll to the end retries page 3. A failed first
		// page or search leaves the flags as they were.
		if (req == 1 && current_page > 1) {
			current_page--;
			loadingMore = false;
			tvStoreListLoadingMore.setVisibility(View.GONE);
		}
	}

	/**
	 * The unit is read only when a search is sent, so changing it alone does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivStoreLocatorSearch:
			createSearchUrl();
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {
		etStoreLocatorDistance.clearFocus();
		etStoreLocatorZip.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etStoreLocatorDistance.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etStoreLocatorZip.getWindowToken(), 0);
	}
	
	/**
	 * Empties both fields, resets the unit to miles at position 0, then restarts the default
	 * listing from page 1.
	 */
	private void clearSearch() {
		hideKeyboard();
		etStoreLocatorZip.setText("");
		etStoreLocatorDistance.setText("");
		spinnerStoreLocatorUnit.setSelection(0);
		resetList();
		fetchStoreListAll();
		
	}
	
	/**
	 * Page 1 with paging allowed again, but loadingMore stays true so the scroll callback fired
	 * for the now-empty list (0 + 0 == 0) cannot request a page before the caller sends its own.
	 */
	private void resetList(){
		current_page = 1;
        loadingMore = true;
    	stopLoadingData = false;
    	storeList.clear();
    	adapter.notifyDataSetChanged();
    	mListView.invalidate();
	}
}
