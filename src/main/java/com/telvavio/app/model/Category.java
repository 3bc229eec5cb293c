/*
 * Holds a vendor's category as the server's strings. getActive turns the raw active text into a
 * boolean, while hasSubCategory is kept only as text. The setters store their values with no
 * checks.
 */
package com.telvavio.app.model;

import java.io.Serializable;

/**
 * A vendor's category or sub-category. Serializable, because the list goes into fragment arguments.
 */
public class Category implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after the class's computed id would change.
	 */
	private static final long serialVersionUID = 1L;
	private String categoryId;
	private String categoryname;
	/**
	 * The server's raw text, stored as given; this class does not convert it to a boolean.
	 */
	private String hasSubCategory;
	private String description;
	private String active;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public void setHasSubCategory(String hasSubCategory) {
		this.hasSubCategory = hasSubCategory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActive(String active) {
		this.active = active;
	}

	/**
	 * The server sends "1" for an active category.
	 */
	public boolean getActive() {
		// An exact, case-sensitive match: "1" gives true, while "0", " 1", "true" or null give
		// false. Calling equals on the constant means a null field never throws.
		return "1".equals(active);
	}
}
