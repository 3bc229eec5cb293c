/*
 * Lists the reviews of the product whose id arrives in the product_id extra, ten at a time, and
 * opens the add-review screen for that product. onResume empties the list and requests page 1 each
 * time the screen is shown, so reviews added on the next screen appear on return. Scrolling to the
 * end requests the next page through fetchReviewsForProduct, and getOnResponce passes each reply
 * (request code 1) to parseJson, which appends rows. loadingMore, stopLoadingData and current_page
 * are shared by these methods to keep one page request in flight and to stop paging after a "fail"
 * reply.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ProductReviewAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ProductReviews;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewsActivity extends BaseActivity implements
		View.OnClickListener, OnResponce {
	private TextView tvActionBarTitle, tvNoItemFound;
	private String productId;
	private ListView listReviews;
	private ProductReviewAdapter adapterReview;
	private TextView ivReviewBtn;
	private int pagePerReq = 10;
	int current_page = 1;
	/**
	 * True while a page request is pending; starting true keeps onScroll on the empty list from
	 * requesting before onResume loads page 1.
	 */
	Boolean loadingMore = true;
	Boolean stopLoadingData = false;
	/**
	 * Records that an "ok" reply has arrived, so a later "fail" means the end of the list rather
	 * than no reviews at all.
	 */
	boolean hasData = false;
	boolean isInit = true;
	private ArrayList<ProductReviews> productReviewsList = new ArrayList<ProductReviews>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"Product Reviews");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_reviews,
				null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Product Reviews");
		showBackButton(true);
		listReviews = (ListView) contents.findViewById(R.id.listReviews);
		ivReviewBtn = (TextView) contents.findViewById(R.id.ivReviewBtn);
		ivReviewBtn.setOnClickListener(this);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);
		productId = getIntent().getStringExtra("product_id");

		// Load the next page once the last item becomes visible
		listReviews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount && !loadingMore
						&& !stopLoadingData) {
					current_page++;
					fetchReviewsForProduct();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		showContent();
		isInit = false;
		stopLoadingData = false;
		current_page = 1;
		productReviewsList.clear();
		// Detaching the adapter clears the rows on screen at once, because parseJson builds a
		// fresh adapter for each reply.
		listReviews.setAdapter(null);
		listReviews.invalidate();
		fetchReviewsForProduct();
		super.onResume();
	}

	private void fetchReviewsForProduct() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		String requestString = String.format(Const.productReviewsList, "" + productId,
				"" + current_page, "" + pagePerReq);
		// Only page 1 passes true to RequestCall; the request is not kept, so it cannot be
		// cancelled.
		if (current_page == 1) {
			new RequestCall(getContext(), requestString, 1, true);
		} else {
			new RequestCall(getContext(), requestString, 1, false);
		}

	}

	public void parseJson(JSONObject response) {
		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				listReviews.setVisibility(View.VISIBLE);
				tvNoItemFound.setVisibility(View.GONE);
				hasData = true;
				JSONArray jArrProList = response.getJSONArray("ReviewList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ProductReviews productReviews = new ProductReviews();
					productReviews.setId(jObj.getString("id"));
					productReviews.setVote(jObj.getString("vote"));
					productReviews.setDate(jObj.getString("date"));
					productReviews.setTitle(jObj.getString("title"));
					productReviews.setProduct_id(jObj.getString("product_id"));
					productReviews.setAuthor(jObj.getString("author"));
					productReviews.setComment(jObj.getString("comment"));
					productReviewsList.add(productReviews);
				}

				// Rebuild the adapter and keep the scroll position
				int currentPosition = listReviews.getFirstVisiblePosition();
				// A new adapter is set for each page, which moves the list back to the top, so the
				// first visible row is read before it and selected again after it.
				adapterReview = new ProductReviewAdapter(this,
						productReviewsList);
				listReviews.setAdapter(adapterReview);
				// Example: first visible 5 reselects row 5.
				listReviews.setSelection(currentPosition);
				adapterReview.notifyDataSetChanged();
				listReviews.invalidate();
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				if (hasData) {
					stopLoadingData = true;
				} else {
					listReviews.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.VISIBLE);
				}
				// optString returns "" when Message is missing, and the fixed text is then shown
				// in its place.
				String failMsg = response.optString("Message");
				if (failMsg == null || failMsg.equals("")) {
					tvNoItemFound.setText("No Reviews found.");
				} else {
					tvNoItemFound.setText(failMsg);
				}
			}

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}
		// Cleared after every parse, even after a JSONException or an unknown status, so scrolling
		// can request again.
		loadingMore = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivReviewBtn:
			Intent intent = new Intent(this, ProductAddReviewActivity.class);
			intent.putExtra("product_id", productId);
			startActivity(intent);
			break;
		default:
			break;
		}

		// Every click is also passed on to BaseActivity, after the review button is handled.
		super.onClick(v);
	}

	private Context getContext() {
		return this;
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
		if (req == 1) {
			// Step back to the failed page so a later scroll requests it again. A failed first
			// page is loaded again with the screen, not by a scroll.
			if (current_page > 1) {
				current_page--;
				loadingMore = false;
			}
		}
	}
}
