/*
 * One entry in the category trail, pairing the Fragment on screen with the id, name and
 * sub-category flag of the category it shows.
 */
package com.telvavio.app.model;

import android.support.v4.app.Fragment;

/**
 * One level of the category trail: the fragment shown and the category it shows.
 */
public class FragmentForAll {

	/**
	 * A live Fragment reference, null until setFragment is called.
	 */
	private Fragment fragment;
	private String categoryId;
	private String categoryName;
	/**
	 * The server's raw text, stored as given; no getter reads it back in this class.
	 */
	private String hasSubCategory;

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setHasSubCategory(String hasSubCategory) {
		this.hasSubCategory = hasSubCategory;
	}
}
