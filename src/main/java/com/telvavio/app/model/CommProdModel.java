/*
 * Holds an id, a name and a usercount as strings. This class gives them setters only and no
 * getters.
 */
package com.telvavio.app.model;

public class CommProdModel {

	private String id;
	private String name;
	private String usercount;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}
}
