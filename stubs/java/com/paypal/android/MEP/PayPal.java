// Stand-in for the PayPal Mobile Payments Library (MEP/MPL) PayPal class: only the members the app calls.
// Billing is not rebuilt: checkout opens PayPalActivity, which answers unpaid. It is not the real library.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

	private static PayPal instance;

	private PayPal() {
	}

	/** The one instance; it exists before initWithAppID too. */
	public static synchronized PayPal getInstance() {
		if (instance == null) {
			instance = new PayPal();
		}
		return instance;
	}

	/** Returns the instance; nothing is contacted. */
	public static PayPal initWithAppID(Context context, String appId, int server) {
		return getInstance();
	}

	public void setLanguage(String language) {
	}

	/** The intent to start for result: it opens {@link PayPalActivity} with the payment's details. */
	public Intent checkout(PayPalPayment payment, Context context) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(PayPalActivity.EXTRA_AMOUNT, payment.getSubtotal() == null ? "" : payment.getSubtotal().toPlainString());
		intent.putExtra(PayPalActivity.EXTRA_CURRENCY, payment.getCurrencyType());
		intent.putExtra(PayPalActivity.EXTRA_RECIPIENT, payment.getRecipient());
		intent.putExtra(PayPalActivity.EXTRA_MERCHANT, payment.getMerchantName());
		return intent;
	}
}
