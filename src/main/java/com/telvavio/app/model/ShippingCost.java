/*
 * Shipping cost entry. The record id and zone id are ints that default to 0 until set, while
 * weight, cost and zone name are Strings kept unchanged. The constants name the list key and each
 * value key.
 */
package com.telvavio.app.model;

public class ShippingCost {
	private int mId;
	private String mWeight;
	private int mZoneid;
	private String mCost;
	private String mZonename;
	public void setZonename(String zonename) {
		this.mZonename = zonename;
	}
	public String getZonename() {
		return mZonename;
	}
	/**
	 * An id of 0 cannot be told apart from an id that was never set.
	 */
	public void setId(int id) {
		this.mId = id;
	}
	public int getId() {
		return mId;
	}
	/**
	 * Weight and cost are text, so matching a parcel weight against this entry or adding the cost
	 * requires parsing first.
	 */
	public void setWeight(String weight) {
		this.mWeight = weight;
	}
	public String getWeight() {
		return mWeight;
	}
	public void setZoneid(int zoneid) {
		this.mZoneid = zoneid;
	}
	public int getZoneid() {
		return mZoneid;
	}
	public void setCost(String cost) {
		this.mCost = cost;
	}
	public String getCost() {
		return mCost;
	}


	//Shipping List constant
    public static final String FIELD_SHIPPING_COST_LIST = "ShippingCostList";

    public static final String FIELD_ZONENAME = "zonename";
    public static final String FIELD_WEIGHT = "weight";
    public static final String FIELD_COST = "cost";
    public static final String FIELD_ZONEID = "zoneid";
    public static final String FIELD_ID = "id";
    public static final String FIELD_STATUS = "status";
}
