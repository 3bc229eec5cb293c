/*
 * Mutable record for one message in a thread: sender name, thread id and title, text, sender flag,
 * date, message id and product id. Each is a String that is stored and returned unchanged. The
 * constants name keys for these values, plus MESSAGEDATA and FIELD_STATUS, which have no matching
 * field.
 */
package com.telvavio.app.model;

public class MessageModel {
	private String username;
	private String thread_id;
	private String message_text;
	/**
	 * The sender flag is text, so telling the two sides apart depends on the exact string the
	 * caller stored.
	 */
	private String sender_flag;
	/**
	 * The date is kept as given; ordering messages by it compares text, which matches time order
	 * only if every date uses the same fixed-width format.
	 */
	private String message_date;
	private String id;
	private String thread_title;
	private String product_id;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	public String getSender_flag() {
		return sender_flag;
	}

	public void setSender_flag(String sender_flag) {
		this.sender_flag = sender_flag;
	}

	public String getMessage_date() {
		return message_date;
	}

	public void setMessage_date(String message_date) {
		this.message_date = message_date;
	}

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


	//Fields MessageDetail
    public static final String MESSAGEDATA = "data";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_THREAD_ID = "thread_id";
    public static final String FIELD_MESSAGE_TEXT = "message_text";
    public static final String FIELD_SENDER_FLAG = "sender_flag";
    public static final String FIELD_MESSAGE_DATE = "message_date";
    public static final String FIELD_ID = "id";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_THREAD_TITLE = "thread_title";
    public static final String FIELD_PRODUCT_ID = "product_id";
}
