/*
 * Shows one vendor's products in a paged grid. onCreate builds the layout, reads the vendor id
 * from the launching intent and asks for page 1, then a scroll listener asks for the next page
 * whenever the last cell comes into view. Replies come back through getOnResponce, which hands
 * request code 1 to parseJson to append products and refresh the adapter. loadingMore and
 * stopLoadingData together gate paging: each fetch sets loadingMore, a reply or error clears it,
 * and a "fail" status sets stopLoadingData so no later page is asked for. Tapping a product opens
 * its details screen.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.VendorProductListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Product;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedorProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnResponce{
    private TextView tvActionBarTitle;
    private VendorProductListAdapter adapter;
    private GridView gridViewProductList;
    private TextView tvNoItemFound;

	private LinearLayout llSearch;
	/**
	 * Page size sent with every request; onCreate sets it to 24 on tablets and 12 otherwise.
	 */
	private int pagePerReq = 12;

        private String vId;
        private TextView tvProductListLoadingMore;
	/**
	 * 1-based page number; the scroll listener raises it before a fetch and getOnResponceError
	 * lowers it again when that fetch fails.
	 */
	int current_page=1;
	/**
	 * True while a list request is outstanding; the scroll listener requests nothing while it is
	 * set.
	 */
	Boolean loadingMore=true;
	/**
	 * Set once the server answers "fail"; after that the scroll listener never requests another
	 * page.
	 */
	Boolean stopLoadingData=false;
	/**
	 * Shared with the adapter: parseJson appends here and onItemClick indexes it by grid position.
	 */
	private ArrayList<Product> productsList=new ArrayList<Product>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// be sure to call the super class.
		super.onCreate(savedInstanceState, "Seller Product List");

		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_list,
				null, false);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

                // tablets load more products per page
                if (CompatibilityUtil.isTablet(getContext())) {
			pagePerReq = 24;

		} else {
			pagePerReq = 12;

		}
                showBackButton(true);
		

		gridViewProductList = (GridView) contents.findViewById(R.id.gridView_productList);
		gridViewProductList.setOnItemClickListener(this);
                tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
                tvProductListLoadingMore = (TextView) contents.findViewById(R.id.tvProductListLoadingMore);
                llSearch = (LinearLayout) contents.findViewById(R.id.llSearch);
		llSearch.setVisibility(View.GONE);
		

		setActionBarTitle(tvActionBarTitle, getResources().getString(R.string.latest_product));
		adapter = new VendorProductListAdapter(getContext(), productsList);
		gridViewProductList.setAdapter(adapter);
                vId=getIntent().getStringExtra("vendor_id");
                L.v("vId-->"+vId);
                fetchProductList();
		gridViewProductList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: firstVisibleItem 8 plus visibleItemCount 4 gives 12; with
				// totalItemCount 12 the last cell is on screen, so the next page is requested.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount)) {
					if(!loadingMore&&!stopLoadingData){
						// Raised before the fetch so that the request carries the new page number.
						current_page++;							
						fetchProductList();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		showContent();
		super.onPause();
	}

	

        @Override
        public void getOnResponce(JSONObject response, int req) {
            // A null response leaves loadingMore true, so no further page is requested.
            if(response!=null){
			// Code 1 is the list request made by fetchProductList; a code 2 reply clears the
			// shared preferences, refreshes the right fragment and fetches the current page again.
			if(req==1){
				parseJson(response);
				loadingMore=false;
                                tvProductListLoadingMore.setVisibility(View.GONE);
			}else if(req==2){
                                prefs.edit().clear().commit();
                                setRightFragment();
                                fetchProductList();
                            }
		}        
            
        }

        @Override
        public void getOnResponceError(int req) {
            // A failed later page is rolled back so the next scroll asks for the same page again;
            // a failed page 1 leaves loadingMore true, so no paging follows.
            if(req==1&&current_page>1){
                current_page--;
                loadingMore=false;
                tvProductListLoadingMore.setVisibility(View.GONE);
            }
        }
	
        private void fetchProductList(){
                loadingMore=true;
		String requestString = "";
                // The footer shows only while a later page is loading; page 1 shows no footer.
                if(current_page!=1){
                tvProductListLoadingMore.setVisibility(View.VISIBLE);
                }
		L.v("current_page-->"+current_page);

                // The Const.listProductPoints format is filled with vendor id, page number and
                // page size, in that order.
                requestString = String.format(Const.listProductPoints,""+vId
				,""+current_page,""+pagePerReq);
		// Page 1 passes true as the last RequestCall argument, and later pages pass false.
		if(current_page==1){
			new RequestCall(getContext(), requestString, 1,true);
		}else{
			new RequestCall(getContext(), requestString, 1,false);
		}
                L.w("requestString-->"+requestString);
	}
	public void parseJson(JSONObject response) {
		try {
			String status = response.getString("status");
			// The status is compared case-insensitively; any status other than ok or fail changes
			// neither the list nor the flags here.
			if ("ok".equalsIgnoreCase(status)) {

                            JSONArray jArrProList = response.getJSONArray("ProductList");

                            for (int i = 0; i < jArrProList.length(); i++) {
                                    JSONObject jObj = jArrProList.getJSONObject(i);
                                    Product product = new Product();

                                    // Each item needs all five keys; a missing one throws
                                    // JSONException, caught below, so items already added from
                                    // this page stay in the list but the adapter isn't notified in
                                    // this call.
                                    product.setId(jObj.getString("id"));
                                    product.setName(jObj.getString("name"));
                                    product.setPrice(jObj.getString("price"));
                                    product.setPriceInPoints(jObj.getString("price_points"));
                                    product.setImage(jObj.getString("Image"));
                                    productsList.add(product);
                            }

				tvNoItemFound.setVisibility(View.GONE);
				gridViewProductList.setVisibility(View.VISIBLE);

				adapter.notifyDataSetChanged();
				gridViewProductList.invalidate();
			loadingMore=false;
                        tvProductListLoadingMore.setVisibility(View.GONE);				
			} else if ("fail".equalsIgnoreCase(status)) {
				// A "fail" on page 1 replaces the grid with the server's Message; on a later page
				// it only ends paging.
				if(current_page==1){
					productsList.clear();
					tvProductListLoadingMore.setVisibility(View.GONE);
					gridViewProductList.setVisibility(View.GONE);
					tvNoItemFound.setText("" + response.getString("Message"));
					tvNoItemFound.setVisibility(View.VISIBLE);
					}
				adapter.notifyDataSetChanged();
				gridViewProductList.invalidate();
				loadingMore=false;
				stopLoadingData=true;
			}

		} catch (JSONException e) {
			L.v("" + e.getMessage());
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    L.v("on item click "+pos );
                    Intent intent = new Intent(getContext(),ProductDetailsActivity.class);
                    // pos indexes productsList directly because the adapter was built over this
                    // same list.
                    intent.putExtra("product_id", productsList.get(pos).getId());
                    intent.putExtra("is_from_point", true);
                    // store_points is passed on only when this screen received it.
                    if(getIntent().hasExtra("store_points")){
                        intent.putExtra("store_points", getIntent().getStringExtra("store_points"));
                    }
                    startActivity(intent);
	}

	private Context getContext() {
		return this;
	}
}
