/*
 * Lists customers with their points for the inherited userId, ten rows per page, and lets each row
 * be edited or deleted through the OnOrederPointAction callbacks. Loading follows the same flow as
 * the other lists: onResume resets to page 1 and calls fetchPoints, scrolling to the end fetches
 * the next page, and request 1 replies go to parseJson. Edit opens OrderPointsEdit with the row's
 * bean. Delete asks for confirmation and sends request 2; on an ok reply it shows the server
 * message and reloads the list from page 1.
 */
package com.telvavio.app.ui.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.OrderPointsListAdapter;
import com.telvavio.app.listeners.OnOrederPointAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.OrderPointsBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPoints extends BaseActivity implements OnOrederPointAction, OnResponce{
	private ProgressDialog pDialog;
	
	private TextView tvActionBarTitle;
	private TextView tvNoItemFound;
	private ListView listReviews;

	private OrderPointsListAdapter adapterReview;

	private int pagePerReq = 10;
	private int current_page = 1;
	/**
	 * True while a page request is out; scroll events are ignored until parseJson or a later-page
	 * error clears it.
	 */
	private Boolean loadingMore = true;
	/**
	 * Set by a fail reply that follows data; cleared by onResume and by the reload after a delete.
	 */
	private Boolean stopLoadingData = false;
	private String action;
	boolean hasData = false;
	boolean isInit = true;

	private ArrayList<OrderPointsBean> arrayList = new ArrayList<OrderPointsBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Order Points");

		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_points, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Order Points");

		showBackButton(true);

		listReviews = (ListView) contents.findViewById(android.R.id.list);

		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);

		// One-pixel divider footer; it counts in totalItemCount, so paging triggers when it
		// scrolls into view.
		View listFooter = new View(getContext());
		listFooter.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, 1));
		listFooter.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));

		listReviews.addFooterView(listFooter);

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
						fetchPoints();
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		showContent();
		isInit = false;
		stopLoadingData = false;
		current_page = 1;
		arrayList.clear();
		listReviews.setAdapter(null);
		listReviews.invalidate();
		fetchPoints();

	}

	private void fetchPoints() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		action = "select";
		// Arguments are user id, page size and page number, in that order; both branches below
		// pass the same RequestCall arguments.
		String requestString = String.format(Const.orderPoints, ""+userId, ""+pagePerReq, ""+ current_page);
		if (current_page == 1) {
			new RequestCall(getContext(), requestString, 1, true);
		} else {
			new RequestCall(getContext(), requestString, 1, true);
		}
	}

	/**
	 * Each ListOrdersCustomersPoints entry gives a customer and a points string. A fail with no
	 * data shows the server's Message, or No Records if it is absent. loadingMore is cleared in
	 * every case.
	 */
	public void parseJson(JSONObject response) {

		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				hasData = true;
				listReviews.setVisibility(View.VISIBLE);
				tvNoItemFound.setVisibility(View.GONE);

				JSONArray jArrProList = response
						.getJSONArray("ListOrdersCustomersPoints");

				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					OrderPointsBean orderDetails = new OrderPointsBean();
					orderDetails.setCustomer(jObj.getString("customer"));
					orderDetails.setPoints(jObj.getString("points"));
					arrayList.add(orderDetails);
				}
				// The position is saved before setAdapter resets it and restored, e.g. 3 stays 3.
				int currentPosition = listReviews
						.getFirstVisiblePosition();
				adapterReview = new OrderPointsListAdapter(getContext(),
						arrayList);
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

					String failMsg = response.optString("Message");

					if (TextUtils.isEmpty(failMsg)) {
						tvNoItemFound.setText("No Records");
					} else {
						tvNoItemFound.setText(""+failMsg);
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
		// Request 1 is a page load; request 2 is the reply to deletePoints.
		if (req == 1) {
			if (response != null) {
				parseJson(response);
				loadingMore = false;
			}

		}
		
		if (req==2) {
			try {
				// The delete reply is read for status and message; a reply with any other status
				// changes nothing.
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
					// The reload starts over, so a "fail" after deleting the last row shows "No Records".
					hasData = false;
					isInit = false;
					stopLoadingData = false;
					current_page = 1;
					arrayList.clear();
					listReviews.setAdapter(null);
					listReviews.invalidate();
					fetchPoints();
				}else if ("fail".equalsIgnoreCase(response.getString("status"))) {
					// On fail the list is kept as it is and only the message is shown.
					Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();					
				} 
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			} 
		}

	}

	@Override
	public void getOnResponceError(int req) {
		// Stepping back a failed later page lets the next scroll request the same page again.
		if (req == 1 && current_page > 1) {
			current_page = current_page - 1;
			loadingMore = false;
		}
		
	}

	@Override
	public void getOnClickEdit(OrderPointsBean op) {
		Intent intent=new Intent(getContext(), OrderPointsEdit.class);
		// putExtra accepts this bean only as a Serializable or Parcelable, and onResume reloads
		// this list from page 1 when the edit screen returns.
		intent.putExtra("op_bean", op);
		getContext().startActivity(intent);
	}
	
	@Override
	public void getOnClickDelete(final OrderPointsBean op) {
		
		// Nothing is sent until Yes is pressed; No only closes the dialog.
		new AlertDialog.Builder(getContext())
		.setTitle("Delete Points")
		.setMessage("Are you sure you want to delete point ?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				deletePoints(op.getCustomer());
			}

		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		})
		.setIcon(R.drawable.ic_alert_dark)
		.show();
		
	}
	
	private void deletePoints(final String customer) {
		// The row is identified by its customer value together with the user id; getOnResponce
		// matches request code 2 for the delete reply.
		String url=String.format(Const.orderDeletePoints, ""+customer, ""+userId);
		new RequestCall(getContext(), url, 2, true);
	}
	

}
