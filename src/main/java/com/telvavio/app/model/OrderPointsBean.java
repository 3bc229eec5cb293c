/*
 * Serializable pair of customer and points, both Strings, with key constants. Points stay text, so
 * summing them needs parsing, and a non-numeric value would make Integer.parseInt throw
 * NumberFormatException.
 */
package com.telvavio.app.model;

import java.io.Serializable;

public class OrderPointsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customer;
	private String points;

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	//Field
	public static final String FIELD_ORDER_CUSTOMER = "customer";
	public static final String FIELD_ORDER_POINTS = "points";
	public static final String FIELD_ORDER_POINT_LIST = "ListOrdersCustomersPoints";
}
