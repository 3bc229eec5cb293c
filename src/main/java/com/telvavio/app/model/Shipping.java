/*
 * Plain holder for a shipping address: first and last name, two address lines, country, state,
 * city and zip, each a String with its own getter and setter. No setter checks or trims its input,
 * so every field stays null until set and keeps exactly the text it was given.
 */
package com.telvavio.app.model;

public class Shipping {

	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String country;
	private String state;
	private String city;
	/**
	 * Kept as text rather than a number, so a code such as 01234 keeps its leading zero.
	 */
	private String zip;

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

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
