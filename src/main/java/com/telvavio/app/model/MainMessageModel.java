/*
 * The top level of a two-level message structure: one product's name, price and description, plus
 * a list of ExpandMessageModel threads. Each thread in turn holds one customer's MessageModel
 * list.
 */
package com.telvavio.app.model;

import java.util.ArrayList;

/**
 * A product and the message threads about it, one for each customer.
 */
public class MainMessageModel {

	private String product_name;
	/**
	 * The price exactly as the server sent it, with no parsing or formatting here.
	 */
	private String product_price;
	private String product_description;
	/**
	 * Held by reference and null until set; the getter returns the very list that was stored, not
	 * a copy.
	 */
	private ArrayList<ExpandMessageModel> msgCustomerList;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_description() {
		return product_description;
	}

	public void setProduct_description(String product_description) {
		this.product_description = product_description;
	}

	public ArrayList<ExpandMessageModel> getMsgCustomerList() {
		return msgCustomerList;
	}

	public void setMsgCustomerList(ArrayList<ExpandMessageModel> msgCustomerList) {
		this.msgCustomerList = msgCustomerList;
	}
}
