/*
 * Per-store points entry holding a vid, a store value and a points value, all Strings stored
 * unchanged; the constants name the list key and the three value keys.
 */
package com.telvavio.app.model;

public class Points {
	private String vid;
	private String store;
	private String points;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}


	//Field
    public static final String FIELD_LIST = "PointsByStore";
    public static final String FIELD_VID = "vid";
    public static final String FIELD_STORE = "store";
    public static final String FIELD_POINTS = "points";
}
