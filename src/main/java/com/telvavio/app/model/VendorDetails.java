/*
 * Holds one vendor's profile fields as Strings through getters and setters, and turns the freind
 * and follow texts into booleans each time they are read.
 */
package com.telvavio.app.model;

/**
 * A vendor's details. freind and follow hold the server's text, "Yes" when true.
 */
public class VendorDetails {

	private String id;
	private String firstName;
	private String lastName;
	private String email;
	private String company;
	private String country;
	private String address;
	private String phone;
	private String website;
	/**
	 * Kept as the raw text passed to the setter; isFreind and isFollow read it anew on every call,
	 * so a later set changes their answer.
	 */
	private String freind;
	private String follow;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setFreind(String freind) {
		this.freind = freind;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	/**
	 * The literal is on the left, so a null field gives false instead of throwing; "yes" counts as
	 * true, while "No" or "1" give false.
	 */
	public boolean isFreind() {
		return "Yes".equalsIgnoreCase(freind);
	}

	/**
	 * Same rule as isFreind: only "Yes" in any letter case gives true.
	 */
	public boolean isFollow() {
		return "Yes".equalsIgnoreCase(follow);
	}
}
