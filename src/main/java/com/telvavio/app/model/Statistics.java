package com.telvavio.app.model;

/**
 * Plain holder for order statistics. Every value is kept as a String, so counts, sums and percents
 * are neither parsed nor range-checked here.
 */
public class Statistics {
	/**
	 * These strings are key names kept beside the fields. Nothing in this class reads them, so
	 * changing a key does not change which field a value lands in.
	 */
	public static final String TOTAL_ORDERS = "TotalOrders";
	public static final String TOTAL_SUM_OF_ORDERS = "TotalSumOfOrders";
	/**
	 * The constant name is spelled AVARAGE, but its value is spelled AverageValueOfOrders. Callers
	 * must use the constant name as it stands.
	 */
	public static final String AVARAGE_VALUE_OF_ORDERS = "AverageValueOfOrders";
	public static final String WAITING_ORDERS_PERCENT = "WaitingOrdersPercent";
	public static final String APPROVED_ORDERS_PERCENT = "ApprovedOrdersPercent";
	public static final String REJECTED_ORDERS_PERCENT = "RejectedOrdersPercent";
	public static final String CURRENCY_CODE = "CURRENCY_CODE";
	public static final String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";
	/**
	 * Unlike the other keys, this one is lower case with an underscore. Any lookup by this key
	 * must match that spelling exactly.
	 */
	public static final String ORDERS_UNILT = "orders_until";
	
	/**
	 * These are package-private instance fields, not constants, despite the capitalised names. All
	 * of them stay null until a setter runs.
	 */
	String TotalOrders;
	String TotalSumOfOrders;
	String AverageValueOfOrders;
	String WaitingOrdersPercent;
	String ApprovedOrdersPercent;
	String RejectedOrdersPercent;
	/**
	 * The field and its accessors are spelled currenceCode, while the matching key constant is
	 * CURRENCY_CODE.
	 */
	String currenceCode;
	String currencySymbol;
	String ordersUntil;
	/**
	 * @return the ordersUntil
	 */
	public String getOrdersUntil() {
		return ordersUntil;
	}
	/**
	 * @param ordersUntil the ordersUntil to set
	 */
	public void setOrdersUntil(String ordersUntil) {
		this.ordersUntil = ordersUntil;
	}
	/**
	 * @return the totalOrders
	 */
	public String getTotalOrders() {
		return TotalOrders;
	}
	/**
	 * @param totalOrders the totalOrders to set
	 */
	public void setTotalOrders(String totalOrders) {
		TotalOrders = totalOrders;
	}
	/**
	 * @return the totalSumOfOrders
	 */
	public String getTotalSumOfOrders() {
		return TotalSumOfOrders;
	}
	/**
	 * @param totalSumOfOrders the totalSumOfOrders to set
	 */
	public void setTotalSumOfOrders(String totalSumOfOrders) {
		TotalSumOfOrders = totalSumOfOrders;
	}
	/**
	 * @return the averageValueOfOrders
	 */
	public String getAverageValueOfOrders() {
		return AverageValueOfOrders;
	}
	/**
	 * @param averageValueOfOrders the averageValueOfOrders to set
	 */
	public void setAverageValueOfOrders(String averageValueOfOrders) {
		AverageValueOfOrders = averageValueOfOrders;
	}
	/**
	 * @return the waitingOrdersPercent
	 */
	public String getWaitingOrdersPercent() {
		return WaitingOrdersPercent;
	}
	/**
	 * @param waitingOrdersPercent the waitingOrdersPercent to set
	 */
	public void setWaitingOrdersPercent(String waitingOrdersPercent) {
		WaitingOrdersPercent = waitingOrdersPercent;
	}
	/**
	 * @return the approvedOrdersPercent
	 */
	public String getApprovedOrdersPercent() {
		return ApprovedOrdersPercent;
	}
	/**
	 * @param approvedOrdersPercent the approvedOrdersPercent to set
	 */
	public void setApprovedOrdersPercent(String approvedOrdersPercent) {
		ApprovedOrdersPercent = approvedOrdersPercent;
	}
	/**
	 * @return the rejectedOrdersPercent
	 */
	public String getRejectedOrdersPercent() {
		return RejectedOrdersPercent;
	}
	/**
	 * @param rejectedOrdersPercent the rejectedOrdersPercent to set
	 */
	public void setRejectedOrdersPercent(String rejectedOrdersPercent) {
		RejectedOrdersPercent = rejectedOrdersPercent;
	}
	/**
	 * @return the currenceCode
	 */
	public String getCurrenceCode() {
		return currenceCode;
	}
	/**
	 * @param currenceCode the currenceCode to set
	 */
	public void setCurrenceCode(String currenceCode) {
		this.currenceCode = currenceCode;
	}
	/**
	 * @return the currencySymbol
	 */
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	/**
	 * @param currencySymbol the currencySymbol to set
	 */
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	
}
