/*
 * Shows the line items of one order, whose id comes from the order_id intent extra, as a list
 * loaded ten rows per page. onResume resets to page 1 and calls fetchOrderItems, the scroll
 * listener calls it for each later page, and getOnResponce passes request 1 replies to parseJson.
 * parseJson appends the rows and rebuilds the adapter. loadingMore, stopLoadingData and hasData
 * gate this flow: one request at a time, no more pages after a fail that follows data, and the
 * empty message only when no page has arrived.
 */
package com.telvavio.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.OrderDetailsListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.OrderDetailsBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends BaseActivity implements OnResponce {

	private TextView tvActionBarTitle;
	private TextView tvNoItemFound;
	private ListView listReviews;

	private String orderId;

	private OrderDetailsListAdapter adapterReview;

	private int pagePerReq = 10;
	int current_page = 1;
	Boolean loadingMore = true;
	Boolean stopLoadingData = false;
	boolean hasData = false;
	boolean isInit = true;

	private ArrayList<OrderDetailsBean> arrayList = new ArrayList<OrderDetailsBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Order Details");

		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_details, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Order Details");

		showBackButton(true);

		listReviews = (ListView) contents.findViewById(android.R.id.list);

		// A one-pixel dark gray footer closes the last row. It also counts in totalItemCount, e.g.
		// 10 items give a total of 11, so the next page is requested once the footer itself is on
		// screen.
		View listFooter = new View(getContext());
		listFooter.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, 1));
		listFooter.setBackgroundColor(getContext().getResources().getColor(
				R.color.gray_dark));

		listReviews.addFooterView(listFooter);

		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);

		// Null if the extra is absent, which the request then carries as the text null.
		orderId = getIntent().getStringExtra("order_id");

		listReviews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !(loadingMore)) {
					if (!stopLoadingData) {
						current_page = current_page + 1;
						fetchOrderItems();
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		showContent();
		isInit = false;
		// Paging state is reset on every resume, so returning to the screen refetches from page 1
		// with an empty list.
		stopLoadingData = false;
		current_page = 1;
		arrayList.clear();
		listReviews.setAdapter(null);
		listReviews.invalidate();
		fetchOrderItems();
		super.onResume();
	}

	/**
	 * Flags a request as outstanding and sends request code 1; the last RequestCall argument is
	 * true only for page 1.
	 */
	private void fetchOrderItems() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		// This format string takes order id, page number and page size, in that order.
		String requestString = String.format(Const.orderDetails, "" + orderId,
				"" + current_page, "" + pagePerReq);
		if (current_page == 1) {
			new RequestCall(getContext(), requestString, 1, true);
		} else {
			new RequestCall(getContext(), requestString, 1, false);
		}
	}

	/**
	 * An ok status appends each ListOrders entry, with its cost, quantity and currency fields kept
	 * as strings. A fail status ends paging if data exists, or else shows the empty text.
	 * loadingMore is cleared afterwards whatever happened.
	 */
	public void parseJson(JSONObject response) {

		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				hasData = true;
				listReviews.setVisibility(View.VISIBLE);
				tvNoItemFound.setVisibility(View.GONE);

				JSONArray jArrProList = response.getJSONArray("ListOrders");

				// A missing key throws and leaves the rows parsed so far in arrayList without
				// rebuilding the adapter.
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					OrderDetailsBean orderDetails = new OrderDetailsBean();
					orderDetails
							.setOrderNumber(jObj.getString("OrderNumber"));
					orderDetails.setItemID(jObj.getString("ItemID"));
					orderDetails.setItemName(jObj.getString("ItemName"));
					orderDetails.setItemCost(jObj.getString("ItemCost"));
					orderDetails.setItemQuantity(jObj
							.getString("ItemQuantity"));
					orderDetails
							.setTotalCost(jObj.getString("TotalCost"));
					orderDetails.setCurrencySymbol(jObj
							.getString("CURRENCY_SYMBOL"));
					orderDetails.setCurrencyCode(jObj
							.getString("CURRENCY_CODE"));
					arrayList.add(orderDetails);
				}
				// setAdapter resets scrolling, so the saved position is restored, e.g. 5 stays 5.
				int currentPosition = listReviews.getFirstVisiblePosition();
				adapterReview = new OrderDetailsListAdapter(getContext(),
						arrayList);
				listReviews.setAdapter(adapterReview);
				listReviews.setSelection(currentPosition);
				adapterReview.notifyDataSetChanged();
				listReviews.invalidate();
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				// After data, fail means no more pages; otherwise the list is replaced by the
				// empty text.
				if (hasData) {
					stopLoadingData = true;
				} else {
					listReviews.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.VISIBLE);

					String failMsg = response.optString("Message");

					if (failMsg == null && failMsg.equals("")) {
						tvNoItemFound.setText("No Reviews");
					} else {
						tvNoItemFound.setText("No Reviews");
					}

				}
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}
		loadingMore = false;

	}

	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			if (response != null) {
				parseJson(response);
				loadingMore = false;
			}

		}

	}

	@Override
	public void getOnResponceError(int req) {
		// A failed later page is undone so the same page is requested on the next scroll; a failed
		// page 1 leaves loadingMore true.
		if (req == 1) {
			if (current_page > 1) {
				current_page = current_page - 1;
				loadingMore = false;
			}
		}
	}

}
