/*
 * Shows the stored user's orders as a paged list, ten at a time from the server. Each resume
 * clears the list and requests page 1, and scrolling to the bottom requests the next page.
 * Requests go out through RequestCall with request code 1 and come back through getOnResponce or
 * getOnResponceError. Those callbacks parse the orders or roll the page back. The scroll listener
 * and the callbacks share loadingMore and stopLoadingData, which keep one request in flight and
 * end paging once the server has nothing more. Customers can tap an order to open its details.
 */
package com.telvavio.app.ui.main;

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
import com.telvavio.app.adapters.MyOrderListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.MyOrder;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.order.OrderDetails;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListCustomer extends BaseActivity implements
		AdapterView.OnItemClickListener, OnResponce {

	private TextView tvActionBarTitle;
	private ListView listReviews;
	private TextView tvNoItemFound;
	private MyOrderListAdapter adapterReview;
	private int pagePerReq = 10;
	private SharedPreferences prefs;
	/**
	 * 1-based number of the last page requested; onResume resets it to 1 and the scroll listener
	 * raises it.
	 */
	int current_page = 1;
	/**
	 * Starts true so the scroll listener cannot fetch before the first response arrives; fetchData
	 * sets it and each response clears it.
	 */
	Boolean loadingMore = true;
	Boolean stopLoadingData = false;
	/**
	 * Records that an ok response was parsed, so a later fail is read as the end of the list
	 * rather than as an empty list.
	 */
	boolean hasData = false;
	boolean isInit = true;
	private String userId;
	private boolean isCust;
	private ArrayList<MyOrder> myOrderList = new ArrayList<MyOrder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "My Orders");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_myorder, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "My Orders");

		showBackButton(true);

		listReviews = (ListView) contents.findViewById(R.id.listReviews);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);

		tvNoItemFound.setVisibility(View.GONE);

		prefs = getContext().getSharedPreferences("com.telvavio.app",
				Context.MODE_PRIVATE);

		userId = prefs.getString("com.telvavio.app.user_id", null);
		isCust = prefs.getBoolean("com.telvavio.app.is_user_customer", false);
		// Only customers can tap an order; for other users the rows do nothing when tapped.
		if (isCust) {
			listReviews.setOnItemClickListener(this);
		}
		listReviews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, lastInScreen
				// is 10, so the next page is requested if no request is running.
				final int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !(loadingMore)
						&& !stopLoadingData) {
					current_page++;
					fetchData();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Each resume starts over with page 1, an empty list and no adapter, so orders are
		// reloaded rather than appended to old rows.
		showContent();
		isInit = false;
		stopLoadingData = false;
		current_page = 1;
		myOrderList.clear();
		listReviews.setAdapter(null);
		listReviews.invalidate();
		fetchData();
		super.onResume();
	}

	private void fetchData() {
		loadingMore = true;
		L.v("current_page-->" + current_page);

		String requestString = String.format(Const.myOrderListCustomer, ""
				+ userId, "" + current_page, "" + pagePerReq);

		if (current_page == 1)
			new RequestCall(getContext(), requestString, 1, true);
		else
			new RequestCall(getContext(), requestString, 1, false);
	}

	/**
	 * A missing key throws JSONException, which is only logged; loadingMore is cleared in every
	 * case so scrolling can request again.
	 */
	public void parseJson(JSONObject response) {
		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				hasData = true;
				listReviews.setVisibility(View.VISIBLE);
				tvNoItemFound.setVisibility(View.GONE);
				JSONArray jArrProList = response.getJSONArray("ListOrders");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					MyOrder myOrder = new MyOrder();
					myOrder.setOrderNumber(jObj.getString("OrderNumber"));
					myOrder.setMerchantName(jObj.getString("Merchant"));
					myOrder.setUserFullName(jObj.getString("User"));
					myOrder.setDate(jObj.getString("Date"));
					myOrder.setTotal(jObj.getString("Total"));
					myOrder.setCurrencySymbol(jObj.getString("CURRENCY_SYMBOL"));
					myOrder.setCurrencyCode(jObj.getString("CURRENCY_CODE"));
					myOrder.setEarned_Points(jObj.getString("Earned_Points"));
					myOrder.setStatus(jObj.getString("Status"));
					myOrderList.add(myOrder);
				}

				// Setting a new adapter resets the scroll, so the position is captured first and
				// restored. For example, position 3 comes back as selection 3.
				int currentPosition = listReviews.getFirstVisiblePosition();
				// Each page builds a new adapter over the whole accumulated list, so earlier pages
				// stay on screen.
				adapterReview = new MyOrderListAdapter(getContext(),
						myOrderList, isCust);
				listReviews.setAdapter(adapterReview);

				listReviews.setSelection(currentPosition);
				adapterReview.notifyDataSetChanged();
				listReviews.invalidate();

			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				if (hasData) {
					stopLoadingData = true;
				} else {
					listReviews.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.VISIBLE);
					// optString gives an empty string when Message is absent, which falls back to
					// the No Records text.
					String failMsg = response.optString("Message");
	                if(TextUtils.isEmpty(failMsg))
					    tvNoItemFound.setText("No Records");
                    else
                    	tvNoItemFound.setText(failMsg);
				}

			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}
		loadingMore = false;
	}

	@Override
	protected void onPause() {
		showContent();
		super.onPause();
	}

	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponceError(int req) {
		// A failed later page undoes the increment: if page 3 fails, current_page goes back to 2
		// and the next scroll raises it to 3 again.
		if (req == 1 && current_page > 1) {
			current_page--;
			loadingMore = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isCust) {
			Intent intent = new Intent(getContext(), OrderDetails.class);
			// The position indexes myOrderList directly because no header views are added to the
			// list.
			intent.putExtra("order_id", myOrderList.get(position)
					.getOrderNumber());
			getContext().startActivity(intent);

		}
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		// loadingMore is cleared even for a null response, so paging is not left blocked.
		if (req == 1) {
			if (response != null) {
				parseJson(response);
			}
			loadingMore = false;
		}
	}
}
