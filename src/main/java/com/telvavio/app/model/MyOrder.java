/*
 * One row of the user's order list: number, merchant, buyer name, date, total, currency, earned
 * points and status, all strings. The merchantName, currencySymbol, currencyCode and earned_Points
 * fields have setters but no getters. All values are stored exactly as given.
 */
package com.telvavio.app.model;

public class MyOrder {

	private String orderNumber;
	private String merchantName;
	private String userFullName;
	private String date;
	/**
	 * The order total as text, with no parsing or currency handling; it is shown or parsed by the
	 * caller.
	 */
	private String total;
	private String currencySymbol;
	private String currencyCode;
	/**
	 * The setter carries the same underscore spelling, setEarned_Points, so a rename must change
	 * both.
	 */
	private String earned_Points;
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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setEarned_Points(String earned_Points) {
		this.earned_Points = earned_Points;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
