/*
 * Shows the customer's points for each store and a points total, loaded page by page from the
 * server. One adapter is built in onCreate over pointsCustomerList. Each later load changes that
 * list in place and notifies the adapter. Each resume clears the list and requests page 1, and the
 * scroll listener requests the next page at the bottom. Responses come back through getOnResponce
 * with request code 1. The listener and the callbacks share loadingMore and stopLoadingData, which
 * keep one request in flight and end paging after a fail status. Tapping a store opens that
 * vendor's product list.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.PointsCustomerAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Points;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsCustomer extends BaseActivity implements AdapterView.OnItemClickListener, OnResponce {

	private TextView tvActionBarTitle;
	private ListView mListView;
	private TextView tvNoItemFound;
	private TextView tvPointsTotal;
	private PointsCustomerAdapter adapter;
	private ArrayList<Points> pointsCustomerList = new ArrayList<Points>();

	private int pagePerReq = 10;
	int current_page = 1;
	Boolean loadingMore = true;
	Boolean stopLoadingData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Points Customer");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_points_customer, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Points Customer");

		showBackButton(true);

		mListView = (ListView) contents.findViewById(android.R.id.list);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvPointsTotal = (TextView) contents.findViewById(R.id.tvPointsTotal);

		tvNoItemFound.setVisibility(View.GONE);

		// A one-pixel dark gray line is added as a list footer, and it is counted in the
		// totalItemCount the scroll listener sees.
		View footer=new View(getContext());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		footer.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));
		mListView.addFooterView(footer);

		// The adapter holds pointsCustomerList itself, so clearing or appending and then calling
		// notifyDataSetChanged updates the rows without building a new adapter.
		adapter = new PointsCustomerAdapter(getContext(), userId, pointsCustomerList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);


		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				final int lastInScreen = firstVisibleItem + visibleItemCount;
				// With firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12 (eleven stores
				// plus the footer), lastInScreen is 12, so the next page is requested.
				if ((lastInScreen == totalItemCount) && !(loadingMore) && !stopLoadingData) {
					current_page++;
					fetchPointsList();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		reload();
		super.onResume();
	}

	private void reload() {
		// Resets paging and empties the list before asking for page 1, so a resume never appends
		// to rows from an earlier visit.
		stopLoadingData = false;
		current_page = 1;
		pointsCustomerList.clear();
		adapter.notifyDataSetChanged();
		mListView.invalidate();
		fetchPointsList();
	}

	private void fetchPointsList() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		String requestString = String.format(Const.listCustomersPoints, ""
					+ userId, "" + current_page, "" + pagePerReq);
		if (current_page == 1)
			new RequestCall(getContext(), requestString, 1,	true);
		else
			new RequestCall(getContext(), requestString, 1, false);
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			if (response != null) {
				parseJson(response);
			}
			loadingMore = false;
		}
	}

	@Override
	public void getOnResponceError(int req) {
		// A failed later page undoes the increment: after page 4 fails, current_page is 3 and the
		// next scroll asks for page 4 again.
		if (req == 1 && current_page > 1) {
			current_page--;
			loadingMore = false;
		}
	}

	/**
	 * On ok, the stores are appended and TotalPoints replaces the total text on each page. On
	 * fail, page 1 shows the server's Message instead of the list, and any fail sets
	 * stopLoadingData until the next reload. A missing key throws JSONException, which is only
	 * logged.
	 */
	public void parseJson(JSONObject response) {
		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				JSONArray jArrProList = response.getJSONArray("PointsByStore");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					Points points = new Points();
					points.setVid(jObj.getString("vid"));
					points.setStore(jObj.getString("store"));
					points.setPoints(jObj.getString("points"));
					pointsCustomerList.add(points);
				}
				// totalPoints
				tvPointsTotal.setText(""+response.getString("TotalPoints"));
				tvNoItemFound.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				mListView.invalidate();
				loadingMore = false;
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				if (current_page == 1) {
					stopLoadingData = true;
					pointsCustomerList.clear();
					mListView.setVisibility(View.GONE);
					tvNoItemFound.setText(""+response.getString("Message"));
					tvNoItemFound.setVisibility(View.VISIBLE);

				}
				adapter.notifyDataSetChanged();
				mListView.invalidate();
				loadingMore = false;
				stopLoadingData = true;
			}
		} catch (JSONException e) {
			L.v("" + e.getMessage());
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes pointsCustomerList directly. The store's vid and points are passed
		// on to the vendor screen.
		String vId = pointsCustomerList.get(position).getVid();
		String points = pointsCustomerList.get(position).getPoints();
		// An empty vendor id leaves nothing to open, so only a toast is shown.
		if(TextUtils.isEmpty(vId))
			Toast.makeText(getContext(),"Vendor does not exist",Toast.LENGTH_LONG).show();
		else{
			Intent intent = new Intent(getContext(),VedorProductListActivity.class);
			intent.putExtra("vendor_id", vId);
			intent.putExtra("store_points", points);
			startActivity(intent);
		}
	}
	private Context getContext() {
		return this;
	}
}
