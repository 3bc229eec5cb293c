package com.telvavio.app.model;

import java.util.ArrayList;

/**
 * A global category and its children. The child list starts empty, so an entry built without
 * children (the local "All Products" entry) can still be counted.
 */
public class GlobalCategory extends ChildCategory {

	private ArrayList<ChildCategory> childCatagoryList = new ArrayList<ChildCategory>();

	public ArrayList<ChildCategory> getChildCatagoryList() {
		return childCatagoryList;
	}

	public void setChildCatagoryList(ArrayList<ChildCategory> childCatagoryList) {
		this.childCatagoryList = childCatagoryList;
	}
}
