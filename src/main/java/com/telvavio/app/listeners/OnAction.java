/*
 * Row, edit and delete callbacks, each given two strings; for delete, the second string is
 * assigned customers.
 */
package com.telvavio.app.listeners;

public interface OnAction {

	public void getOnClickRow(String proId, String proName);

	public void getOnClickEdit(String proId, String proName);

	public void getOnClickDelete(String proId, String assignedCustomers);
}
