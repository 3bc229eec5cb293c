/*
 * Click callbacks for category and product rows, plus edit, delete, add and product-edit actions;
 * only getOnClickEdit takes three strings, an id before the product id and name.
 */
package com.telvavio.app.listeners;

public interface OnCategoryAction {

	public void getOnClickCategoryRow(String catId, String catName, boolean status);

	public void getOnClickProductRow(String proId, String proName);

	public void getOnClickEdit(String id, String productId, String productName);

	public void getOnClickDelete(String proId, String assignedCustomers);

	public void getOnClickAdd(String productId, String productName);

	void getOnClickProEdit(String proId, String proName);
}
