package com.telvavio.app.model;

import java.util.Date;

/**
 * A review with its product name, for the list of all reviews.
 * dateDisp is the parsed date used for sorting; it stays null when the date does not parse.
 */
public class AllProductReview extends ProductReviews {

	private String product_name;
	public Date dateDisp;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
