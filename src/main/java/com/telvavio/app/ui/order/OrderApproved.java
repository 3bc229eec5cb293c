/*
 * Shows a paged list of orders for the stored user, filtered by the intent's order_list_item
 * value, which also picks the title. Each onResume resets the paging state and loads page 1;
 * scrolling to the end of the list loads the next page. Replies come back through getOnResponce
 * with request code 1 and are parsed by parseJson, which adds the new orders to orderList and
 * rebuilds the adapter. The flags loadingMore, stopLoadingData and hasData are shared between the
 * scroll listener, fetchData and parseJson, and they keep more than one page request from running
 * at the same time.
 */
package com.telvavio.app.ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.OrderListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Order;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApproved extends BaseActivity implements	AdapterView.OnItemClickListener, OnResponce {
	
	private ListView listReviews;
	private ArrayList<Order> orderList;
	private TextView tvNoItemFound;
	private ProgressDialog pDialog;
	private OrderListAdapter adapterReview;
	private String userId,orderListItem;
	/**
	 * Page size sent to the server with each request; pages are counted from 1.
	 */
	private int pagePerReq = 10;
	int current_page = 1;
	/**
	 * True while a page request is in flight. It starts true so that scrolling before the first
	 * reply cannot request another page.
	 */
	Boolean loadingMore = true;
	/**
	 * Set once a "fail" reply comes after data was already loaded, which ends paging until the
	 * next onResume.
	 */
	Boolean stopLoadingData = false;
	/**
	 * Tells apart a "fail" status on the first page (empty result) from one on a later page (end
	 * of data).
	 */
	boolean hasData = false;
	boolean isInit = true;
	private SharedPreferences prefs;
	private boolean isCust; 
	private TextView tvActionBarTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"Order Approved");
		orderList = new ArrayList<Order>();
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_approved, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		 tvActionBarTitle =(TextView) findViewById(R.id.tvActionBarTitle);
		showBackButton(true);
		listReviews = (ListView) contents.findViewById(R.id.listReviews);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);
		prefs = getContext().getSharedPreferences("com.telvavio.app",MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		isCust = prefs.getBoolean("com.telvavio.app.is_user_customer", false);
		orderListItem = getIntent().getStringExtra("order_list_item"); 
		
		   // The intent must carry order_list_item, because switching on a null String throws
		   // NullPointerException. An empty value selects the full list.
		   switch (orderListItem) {
		   case "approve":
			setActionBarTitle(tvActionBarTitle, "Order Approve");
			   break;
		   case "rejected":
			   setActionBarTitle(tvActionBarTitle, "Order Rejected");
			   break;
		   case "":
		   	  setActionBarTitle(tvActionBarTitle, "Order Full List");
			   break;
		   case "points_redemption":
			   setActionBarTitle(tvActionBarTitle, "Order Point Redemption");
			   break;
		   case "approved":
			   setActionBarTitle(tvActionBarTitle, "Order Approved");
			   break;
		   default:
			   setActionBarTitle(tvActionBarTitle, "Order"); 
		    }
		// Taps open order details only for customers; onItemClick checks isCust again.
		if (isCust)
			listReviews.setOnItemClickListener(this);

		// Load the next page when the list is scrolled to its end
		listReviews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10,
				// the sum is 10 and the next page is requested.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !(loadingMore)) {
					if (!stopLoadingData) {
						// The page number goes up before fetchData reads it; getOnResponceError
						// takes it back if that request fails.
						current_page = current_page + 1;
						fetchData();
					}
				}
			}
		});	 
	}
	
	@Override
	protected void onResume() {
		showContent();
		isInit = false;
		stopLoadingData = false;
		hasData = false;
		listReviews.setVisibility(View.VISIBLE);
		tvNoItemFound.setVisibility(View.GONE);
		// All paging state is reset, so returning to this screen reloads from page 1 and does not
		// keep old rows.
		current_page = 1;
		orderList.clear();
		listReviews.setAdapter(null);
		listReviews.invalidate();
		fetchData();
		super.onResume();
	}

	
	private void fetchData(){
		// Set before sending so that more onScroll calls during the request do not ask for the
		// same page again.
		loadingMore = true;
		L.v("current_page-->" + current_page);
		String requestString = String.format(Const.ordersList, orderListItem+"",userId+"",current_page+"",pagePerReq+"");
		// Only the first page passes true as the last RequestCall argument; later pages pass
		// false.
		if(current_page == 1){
			new RequestCall(getContext(), requestString, 1, true);
		}else{
			new RequestCall(getContext(), requestString, 1, false);
		}
	}
	
	public void parseJson(JSONObject response){
		try {
			// A JSONException from a missing key or entry ends the loop, but the orders already
			// added stay in orderList.
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				hasData = true;
				JSONArray jArrProList = response.getJSONArray("ListOrders");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					Order order = new Order();
					order.setOrderNumber(jObj.getString("OrderNumber"));
					order.setMerchantName(jObj.getString("Merchant"));
					order.setUserFullName(jObj.getString("User"));
					order.setDate(jObj.getString("Date"));
					order.setAmount(jObj.getString("Amount"));
					order.setCurrencySymbol(jObj.getString("CURRENCY_SYMBOL"));
					order.setCurrencyCode(jObj.getString("CURRENCY_CODE"));
					order.setStatus(jObj.getString("Status")); 
					orderList.add(order);
				}	
			    // The adapter is rebuilt over the whole orderList after each page, so the first
			    // visible position is saved and restored; for example, 7 stays 7.
			    int currentPosition = listReviews.getFirstVisiblePosition();
			    adapterReview = new OrderListAdapter(getContext(), orderList, isCust);
			    listReviews.setAdapter(adapterReview);
			    
			    listReviews.setSelection(currentPosition);
			   
			    adapterReview.notifyDataSetChanged();
				listReviews.invalidate();
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				// If earlier pages loaded, "fail" means there are no more pages; otherwise the
				// list is empty and the message view replaces it.
				if (hasData) {
					stopLoadingData = true;
				} else {
					listReviews.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.VISIBLE);
					String failMsg = response.optString("Message");
					// An empty or missing Message falls back to "No Records".
					if(TextUtils.isEmpty(failMsg)){
						tvNoItemFound.setText("No Records");
					}else{
						tvNoItemFound.setText(failMsg);
					}
				}
			}
		} catch (JSONException e) {
			// When parsing fails, the adapter is refreshed so that any orders already added still
			// show.
			L.v("JSONException-->" + e.getMessage());
			if (adapterReview != null)
				adapterReview.notifyDataSetChanged();
		}
		// This runs after every status, including unknown ones, so paging can continue unless
		// stopLoadingData was set.
		loadingMore = false;
	   }

	private Context getContext() {
		return this;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isCust) {
			Intent intent = new Intent(getContext(),OrderDetails.class);
			// The position indexes orderList directly, which matches the adapter because the
			// adapter is built over the same list.
			intent.putExtra("order_id", orderList.get(position).getOrderNumber());
			getContext().startActivity(intent);
		}
	}
	
	
	@Override
	public void getOnResponce(JSONObject response, int req) {
		switch (req) {
		case 1:
			// A null response leaves loadingMore true, which blocks scroll paging until onResume
			// resets and reloads.
			if(response!=null){
				parseJson(response);
				loadingMore = false;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void getOnResponceError(int req) {
		// A failed later page moves current_page back so that the next scroll to the end asks for
		// the same page again. A failure on page 1 leaves loadingMore true, so scroll paging stays
		// off until onResume.
		if (req == 1 && current_page > 1) {
			current_page = current_page - 1;
			loadingMore = false;
		}
	}
}
