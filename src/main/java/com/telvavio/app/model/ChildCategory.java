/*
 * An id and display value pair for one category entry; GlobalCategory extends it to add a list of
 * children.
 */
package com.telvavio.app.model;

public class ChildCategory {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
