/*
 * Loads a summary of the current user's orders and shows it as lines of text. onCreate binds the
 * views and calls fetchDetail, which issues request code 1. getOnResponce copies the reply's
 * fields into a Statistics bean and then calls initData, which formats the bean for display. On an
 * "ok" status the summary layout is shown and the empty-state text is hidden. On "fail" the
 * reverse happens, and the server's message is shown in both a toast and the empty-state text.
 */
package com.telvavio.app.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Statistics;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatistics extends BaseActivity implements OnResponce {
	private TextView tvTotalNumberOfOrder, tvTotalSumOfOrder,
			tvAvrageValueOfOrder, tvRejectedOrder, tvApprovedOrder,
			tvNoItemFound, tvWaitingOrder;
	/**
	 * Filled only in getOnResponce, before initData runs. initData reads it and relies on that
	 * order.
	 */
	private Statistics statisticsBean;

	/**
	 * Holds the summary rows; it is shown or hidden opposite to tvNoItemFound, depending on the
	 * reply status.
	 */
	private LinearLayout llStatistics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Order Statistics");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_statistics,
				null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvTotalNumberOfOrder = (TextView) contents
				.findViewById(R.id.tvTotalNumberOfOrder);
		tvTotalSumOfOrder = (TextView) contents
				.findViewById(R.id.tvTotalSumOfOrder);
		tvAvrageValueOfOrder = (TextView) contents
				.findViewById(R.id.tvAvrageValueOfOrder);
		tvRejectedOrder = (TextView) contents.findViewById(R.id.tvRejectedOrder);
		tvApprovedOrder = (TextView) contents.findViewById(R.id.tvApprovedOrder);

		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvWaitingOrder = (TextView) contents.findViewById(R.id.tvWaitingOrder);

		llStatistics = (LinearLayout) contents.findViewById(R.id.llStatistics);
		showBackButton(true);

		fetchDetail();
	}

	/**
	 * Must run only after statisticsBean is set, since every line is built from its getters.
	 */
	private void initData() {
		String temp = "Total number of orders until "
				+ statisticsBean.getOrdersUntil() + ": ";
		// For example, if getOrdersUntil is "today", temp is 36 chars long; with a total of "42",
		// temString is 38 long, so the bold red spans cover indices 36 to 38.
		String temString = temp + statisticsBean.getTotalOrders();
		// total count is shown bold and red after the plain label
		SpannableStringBuilder sb = new SpannableStringBuilder(temString);
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		StyleSpan nss = new StyleSpan(android.graphics.Typeface.NORMAL);
		ForegroundColorSpan fss = new ForegroundColorSpan(Color.RED);
		sb.setSpan(nss, 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, temp.length(), temString.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(fss, temp.length(), temString.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvTotalNumberOfOrder.setText(sb);
		// The sum and average are prefixed with the currency code, not the stored symbol, and no
		// separator is added between code and number.
		tvTotalSumOfOrder.setText("Total sum of the orders: "
				+ statisticsBean.getCurrenceCode()
				+ statisticsBean.getTotalSumOfOrders());
		tvAvrageValueOfOrder.setText("Average value of an order: "
				+ statisticsBean.getCurrenceCode()
				+ statisticsBean.getAverageValueOfOrders());
		// Percent values are shown exactly as the server sent them, followed by " % ".
		tvRejectedOrder.setText("Rejected Orders: "
				+ statisticsBean.getRejectedOrdersPercent() + " % ");
		tvApprovedOrder.setText("Approved Orders: "
				+ statisticsBean.getApprovedOrdersPercent() + " % ");
		tvWaitingOrder.setText("Orders waiting to be approved: "
				+ statisticsBean.getWaitingOrdersPercent() + " % ");

	}

	/**
	 * Requests the order statistics of the current user.
	 */
	public void fetchDetail() {
		// Const.orderStatistics is a format string whose single placeholder takes the user id.
		String url = String.format(Const.orderStatistics, userId + "");
		// The 1 passed here is the request code that getOnResponce checks.
		new RequestCall(getContext(), url, 1, true);
	}

	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (response != null) {
			if (req == 1) {
				try {
					// Every getString below throws if its key is missing. The exception then skips
					// the visibility changes and initData, and is only logged.
					if ("ok".equalsIgnoreCase(response.getString("status"))) {
						statisticsBean = new Statistics();
						statisticsBean.setOrdersUntil(response
								.getString("orders_until"));
						statisticsBean.setTotalOrders(response
								.getString("TotalOrders"));
						statisticsBean.setTotalSumOfOrders(response
								.getString("TotalSumOfOrders"));
						statisticsBean.setAverageValueOfOrders(response
								.getString("AverageValueOfOrders"));

						statisticsBean.setWaitingOrdersPercent(response
								.getString("WaitingOrdersPercent"));

						statisticsBean.setApprovedOrdersPercent(response
								.getString("ApprovedOrdersPercent"));

						statisticsBean.setRejectedOrdersPercent(response
								.getString("RejectedOrdersPercent"));

						statisticsBean.setCurrenceCode(response
								.getString("CURRENCY_CODE"));

						// The symbol is stored, but initData does not display it.
						statisticsBean.setCurrencySymbol(response
								.getString("CURRENCY_SYMBOL"));
						tvNoItemFound.setVisibility(View.GONE);
						llStatistics.setVisibility(View.VISIBLE);
						initData();
					} else if ("fail"
							.equalsIgnoreCase(response.getString("status"))) {
						Toast.makeText(getContext(),
								"" + response.getString("message"),
								Toast.LENGTH_SHORT).show();
						llStatistics.setVisibility(View.GONE);
						tvNoItemFound.setVisibility(View.VISIBLE);
						// The failure message goes into tvNoItemFound as well as the toast, so it
						// stays on screen after the toast disappears.
						tvNoItemFound.setText(response.getString("message"));
					}
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Empty, so a network error leaves the screen as it was laid out, with no message to the user.
	 */
	@Override
	public void getOnResponceError(int req) {

	}
}
