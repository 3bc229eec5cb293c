package com.telvavio.app.ui.payment;

import java.util.ArrayList;

/**
 * One payment method (the top-level key of the payment settings answer) and its settings.
 */
public class PaymentModel {

	private String paymentName;
	private ArrayList<PaymentDetailModel> details;

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public ArrayList<PaymentDetailModel> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<PaymentDetailModel> details) {
		this.details = details;
	}
}
