// Stand-in for the PayPal Mobile Payments Library (MEP/MPL) PayPalPayment: a plain holder of the
// payment details the app sets. It is not the real library.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {

	private BigDecimal subtotal;
	private String currencyType;
	private String recipient;
	private String merchantName;

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setPaymentType(int paymentType) {
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantName() {
		return merchantName;
	}
}
