/*
 * Fetches the shipping address of one order and shows each non-empty part in its own row. onCreate
 * inflates the layout, binds the eight row/text pairs, and requests the details for the "order_id"
 * extra as request code 1. getOnResponce passes that reply to parseJson, which builds a Shipping
 * object. fillData then reveals the rows that have values, alternating white and grey backgrounds.
 * The counter field carries the row parity from one revealed row to the next.
 */
package com.telvavio.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Shipping;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.RequestCall;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class ShippingDetails extends BaseActivity implements OnResponce {

	// TextView variable declared
	private TextView tvShippingDetailsFirstName, tvShippingDetailsLastName,
			tvShippingDetailsAddress1, tvShippingDetailsAddress2,
			tvShippingDetailsCountry, tvShippingDetailsState,
			tvShippingDetailsCity, tvShippingDetailsZip;

	// LinearLayout variables declared
	private LinearLayout llShippingDetailsFirstName, llShippingDetailsLastName,
			llShippingDetailsAddress1, llShippingDetailsAddress2,
			llShippingDetailsCountry, llShippingDetailsState,
			llShippingDetailsCity, llShippingDetailsZip;
	private View contents;
	/**
	 * Counts the rows fillData has revealed. Its parity picks the next row's background: even
	 * gives white, odd gives grey. It is never reset, so a second fillData call would continue the
	 * pattern from where the first one stopped.
	 */
	private int counter;

	/**
	 * Declared but not assigned or read by any method of this class.
	 */
	private RequestQueue queue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Shipping Details");
		inflater = LayoutInflater.from(this);
		contents = inflater.inflate(R.layout.activity_shipping_details, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		showBackButton(true);
		// Must run after contents is added to mainView, because bindViews looks views up through
		// the activity rather than through contents.
		bindViews();

		String orderId = getIntent().getStringExtra("order_id");
		// A missing "order_id" extra gives a null orderId, and the "" + orderId concatenation puts
		// the text "null" into the URL.
		String requestString = String.format(Const.orderShippingDetails, ""
				+ orderId);
		new RequestCall(getContext(), requestString, 1, true);

	}

	/**
	 * Method to bind views
	 */
	private void bindViews() {
		llShippingDetailsFirstName = (LinearLayout) findViewById(R.id.llShippingDetailsFirstName);
		tvShippingDetailsFirstName = (TextView) findViewById(R.id.tvShippingDetailsFirstName);
		llShippingDetailsLastName = (LinearLayout) findViewById(R.id.llShippingDetailsLastName);
		tvShippingDetailsLastName = (TextView) findViewById(R.id.tvShippingDetailsLastName);
		llShippingDetailsAddress1 = (LinearLayout) findViewById(R.id.llShippingDetailsAddress1);
		tvShippingDetailsAddress1 = (TextView) findViewById(R.id.tvShippingDetailsAddress1);
		llShippingDetailsAddress2 = (LinearLayout) findViewById(R.id.llShippingDetailsAddress2);
		tvShippingDetailsAddress2 = (TextView) findViewById(R.id.tvShippingDetailsAddress2);
		llShippingDetailsCountry = (LinearLayout) findViewById(R.id.llShippingDetailsCountry);
		tvShippingDetailsCountry = (TextView) findViewById(R.id.tvShippingDetailsCountry);
		llShippingDetailsState = (LinearLayout) findViewById(R.id.llShippingDetailsState);
		tvShippingDetailsState = (TextView) findViewById(R.id.tvShippingDetailsState);
		llShippingDetailsCity = (LinearLayout) findViewById(R.id.llShippingDetailsCity);
		tvShippingDetailsCity = (TextView) findViewById(R.id.tvShippingDetailsCity);
		llShippingDetailsZip = (LinearLayout) findViewById(R.id.llShippingDetailsZip);
		tvShippingDetailsZip = (TextView) findViewById(R.id.tvShippingDetailsZip);
	}

	/**
	 * All eight address keys must be present. Any missing key throws before fillData runs, so no
	 * row is revealed. The broad catch only prints the stack trace.
	 */
	private void parseJson(JSONObject response) {
		if (response != null) {
			try {
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					Shipping shipping = new Shipping();
					shipping.setFirstName(response.getString("FirstName"));
					shipping.setLastName(response.getString("LastName"));
					shipping.setAddress1(response.getString("Address1"));
					shipping.setAddress2(response.getString("Address2"));
					shipping.setCountry(response.getString("Country"));
					shipping.setState(response.getString("State"));
					shipping.setCity(response.getString("City"));
					shipping.setZip(response.getString("ZIP"));
					fillData(shipping);
				} else {
					Toast.makeText(getContext(),
							response.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each of the eight blocks follows the same steps: skip the field if it is null or empty;
	 * otherwise pick the background from counter, set the text, make the row visible and increment
	 * counter. Rows for empty fields keep the visibility the layout gave them. For example, with
	 * FirstName empty, LastName "A" and Address1 "B", the LastName row gets white (counter 0) and
	 * the Address1 row gets grey (counter 1).
	 */
	private void fillData(final Shipping shipping) {
		if (!TextUtils.isEmpty(shipping.getFirstName())) {
			if (counter % 2 == 0) {
				llShippingDetailsFirstName.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsFirstName.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsFirstName.setText(shipping.getFirstName());
			llShippingDetailsFirstName.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getLastName())) {
			if (counter % 2 == 0) {
				llShippingDetailsLastName.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsLastName.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsLastName.setText(shipping.getLastName());
			llShippingDetailsLastName.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getAddress1())) {
			if (counter % 2 == 0) {
				llShippingDetailsAddress1.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsAddress1.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsAddress1.setText(shipping.getAddress1());
			llShippingDetailsAddress1.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getAddress2())) {
			if (counter % 2 == 0) {
				llShippingDetailsAddress2.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsAddress2.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsAddress2.setText(shipping.getAddress2());
			llShippingDetailsAddress2.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getCountry())) {
			if (counter % 2 == 0) {
				llShippingDetailsCountry.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsCountry.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsCountry.setText(shipping.getCountry());
			llShippingDetailsCountry.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getState())) {
			if (counter % 2 == 0) {
				llShippingDetailsState.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsState.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsState.setText(shipping.getState());
			llShippingDetailsState.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getCity())) {
			if (counter % 2 == 0) {
				llShippingDetailsCity.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsCity.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsCity.setText(shipping.getCity());
			llShippingDetailsCity.setVisibility(View.VISIBLE);
			counter++;
		}

		if (!TextUtils.isEmpty(shipping.getZip())) {
			if (counter % 2 == 0) {
				llShippingDetailsZip.setBackgroundResource(R.color.bg_white);
			} else {
				llShippingDetailsZip.setBackgroundResource(R.color.bg_grey);
			}
			tvShippingDetailsZip.setText(shipping.getZip());
			llShippingDetailsZip.setVisibility(View.VISIBLE);
			counter++;
		}
	}

	/**
	 * Returns this activity as a Context for the request and for toasts.
	 */
	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		// Replies with any other request code are ignored; parseJson itself ignores a null
		// response.
		if (req == 1) {
			parseJson(response);
		}
	}

	/**
	 * Empty, so a failed request leaves every row as the layout defined it, and no message is
	 * shown.
	 */
	@Override
	public void getOnResponceError(int req) {

	}

}
