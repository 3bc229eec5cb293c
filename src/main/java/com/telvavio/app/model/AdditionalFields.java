package com.telvavio.app.model;

import java.io.Serializable;

/**
 * One extra label/value pair of a product. Serializable, because ProductDetail holds a list of them.
 */
public class AdditionalFields implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
