/*
 * Holds one message thread's id, title, product id and message count as plain strings, along with
 * string constants that name those fields and a thread list.
 */
package com.telvavio.app.model;

public class ThreadModel {

	public static final String THREAD_LIST="ThreadList";
	
	public static final String FIELD_ID = "id";

	public static final String FIELD_THREAD_TITLE = "thread_title";

	public static final String FIELD_PRODUCT_ID = "product_id";
	
	public static final String FIELD_STATUS = "status";
	
	public static final String FIELD_MESSAGECOUNT = "messagecount";
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThread_title() {
		return thread_title;
	}

	public void setThread_title(String thread_title) {
		this.thread_title = thread_title;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(String messagecount) {
		this.messagecount = messagecount;
	}

	/**
	 * The fields are declared after their accessors and have no defaults, so every getter returns
	 * null until its setter runs.
	 */
	private String id;
	
	private String thread_title;

	private String product_id;
	
	private String messagecount;
	
}
