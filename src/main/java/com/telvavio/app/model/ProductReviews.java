/*
 * One review of a product: id, vote, date, title, product id, author and comment, all strings.
 * AllProductReview extends it with a product name and a parsed date. The title and product id
 * fields have setters only.
 */
package com.telvavio.app.model;

public class ProductReviews {

	private String id;
	/**
	 * The vote as raw text, for example "4"; parse it before feeding it to a rating display.
	 */
	private String vote;
	/**
	 * The date as the server's raw text; AllProductReview.dateDisp holds its parsed form.
	 */
	private String date;
	private String title;
	private String product_id;
	private String author;
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
