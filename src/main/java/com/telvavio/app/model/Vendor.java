/*
 * Holds one vendor's id, names, contact details, country and the friend and follow texts as
 * Strings filled through setters.
 */
package com.telvavio.app.model;

/**
 * A vendor found by country. isFriend and isFollow hold the server's text, "Yes" when true.
 */
public class Vendor {

	private String id;
	private String firstName;
	private String lastName;
	private String phone;
	private String address;
	private String country;
	private String email;
	/**
	 * Raw text from the setter, not a boolean; isFriend() does the conversion on each call.
	 */
	private String isFriend;
	private String isFollow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	/**
	 * Compares with the literal on the left and ignoring case, so "Yes", "yes" and "YES" give
	 * true, while null, "No" or any other text gives false without an exception.
	 */
	public boolean isFriend() {
		return "Yes".equalsIgnoreCase(isFriend);
	}
}
