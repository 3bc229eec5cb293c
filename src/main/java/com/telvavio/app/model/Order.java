/*
 * One order as strings: number, merchant, buyer name, date, amount, currency and status. Unlike
 * MyOrder, it carries an amount instead of a total and has no earned points. The merchant,
 * currency and status fields have setters only.
 */
package com.telvavio.app.model;

public class Order {

	private String orderNumber;
	private String merchantName;
	private String userFullName;
	private String date;
	/**
	 * The amount as raw text; nothing here checks that it is a number.
	 */
	private String amount;
	private String currencySymbol;
	private String currencyCode;
	/**
	 * Set here but never read back through this class.
	 */
	private String status;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
