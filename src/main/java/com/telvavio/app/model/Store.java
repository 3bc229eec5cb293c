/*
 * Holds a store's vid, storename, product_count and address as Strings, read and written through
 * getters and setters with no checks.
 */
package com.telvavio.app.model;

public class Store {

	private String vid;
	private String storename;
	/**
	 * A count kept as text; a caller that needs it as a number has to parse it.
	 */
	private String product_count;
	private String address;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getProduct_count() {
		return product_count;
	}

	public void setProduct_count(String product_count) {
		this.product_count = product_count;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
