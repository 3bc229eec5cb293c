/*
 * Category-row and product-row click callbacks; the category one also passes a boolean status.
 */
package com.telvavio.app.listeners;

public interface OnStoreAction {

	public void getOnClickCategoryRow(String catId, String catName, boolean status);

	public void getOnClickProductRow(String proId, String proName);
}
