/*
 * Holds a vendor row's id, userName, names and country as Strings; each stays null until its
 * setter runs and is stored exactly as given.
 */
package com.telvavio.app.model;

public class VendorList {

	private String id;
	private String userName;
	private String firstName;
	private String lastName;
	private String country;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
