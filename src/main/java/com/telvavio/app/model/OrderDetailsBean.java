/*
 * One line item of an order: the item's name, cost and quantity, plus the line total. The
 * orderNumber, itemID and currency fields have setters only. The total is stored as given, not
 * computed from cost times quantity.
 */
package com.telvavio.app.model;

public class OrderDetailsBean {

	private String orderNumber;
	private String itemID;
	private String itemName;
	/**
	 * The unit cost as text; parse it before any arithmetic.
	 */
	private String itemCost;
	private String itemQuantity;
	/**
	 * An independent value from the server; setting the cost or quantity does not update it.
	 */
	private String totalCost;
	private String currencySymbol;
	private String currencyCode;

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemCost() {
		return itemCost;
	}

	public void setItemCost(String itemCost) {
		this.itemCost = itemCost;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(String itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
