// Stand-in for the PayPal Mobile Payments Library's PayPalActivity (the checkout screen). Billing is not
// rebuilt: the screen says that payment is not available here and ends without payment. It is not the
// real library.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayPalActivity extends Activity {

	/** Result code of a payment that did not go through; the error is in the ERROR_ID and ERROR_MESSAGE extras. */
	public static final int RESULT_FAILURE = 2;

	public static final String EXTRA_ERROR_ID = "com.paypal.android.ERROR_ID";
	public static final String EXTRA_ERROR_MESSAGE = "com.paypal.android.ERROR_MESSAGE";

	static final String EXTRA_AMOUNT = "com.paypal.android.MEP.amount";
	static final String EXTRA_CURRENCY = "com.paypal.android.MEP.currency";
	static final String EXTRA_RECIPIENT = "com.paypal.android.MEP.recipient";
	static final String EXTRA_MERCHANT = "com.paypal.android.MEP.merchant";

	static final String NOT_AVAILABLE = "PayPal payment is not available here";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView tvMessage = new TextView(this);
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setText(NOT_AVAILABLE + ".\n" + in.getStringExtra(EXTRA_AMOUNT) + " "
				+ in.getStringExtra(EXTRA_CURRENCY) + " to " + in.getStringExtra(EXTRA_MERCHANT)
				+ " (" + in.getStringExtra(EXTRA_RECIPIENT) + ") was not paid.");
		layout.addView(tvMessage);

		Button btnOk = new Button(this);
		btnOk.setText(android.R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCheckout();
			}
		});
		layout.addView(btnOk);

		setContentView(layout);
		// Back (or any other way out) leaves RESULT_CANCELED.
		setResult(RESULT_CANCELED);
	}

	private void finishCheckout() {
		Intent result = new Intent();
		result.putExtra(EXTRA_ERROR_ID, "NOT_AVAILABLE");
		result.putExtra(EXTRA_ERROR_MESSAGE, NOT_AVAILABLE);
		setResult(RESULT_FAILURE, result);
		finish();
	}
}
