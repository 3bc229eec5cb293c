package com.telvavio.app.model;

import java.io.Serializable;

/**
 * One top-level product category. Serializable, because the list goes into fragment arguments.
 */
public class AllProductsCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String categoryId;
	private String categoryname;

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
}
