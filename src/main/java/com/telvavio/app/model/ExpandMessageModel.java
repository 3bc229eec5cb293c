/*
 * One customer's thread about a product: the customer's contact details, a display name and the
 * list of messages. The customer, email and phone fields have setters only; name and the message
 * list can be read back.
 */
package com.telvavio.app.model;

import java.util.ArrayList;

/**
 * One customer's thread about a product, with its messages.
 */
public class ExpandMessageModel {

	private String customer;
	private String email;
	private String phone;
	private String name;
	/**
	 * Held by reference: setMsgList keeps the caller's list and getMsgList returns that same list,
	 * so a change through either is seen by both. It is null until set.
	 */
	private ArrayList<MessageModel> msgList;

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MessageModel> getMsgList() {
		return msgList;
	}

	public void setMsgList(ArrayList<MessageModel> msgList) {
		this.msgList = msgList;
	}
}
