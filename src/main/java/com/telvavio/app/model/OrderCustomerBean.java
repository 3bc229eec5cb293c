/*
 * One customer's details on an order: username, name, city, state, postal code, country, email and
 * phone. Every field has both a getter and a setter, and each setter stores its value unchecked.
 */
package com.telvavio.app.model;

public class OrderCustomerBean {

	private String userName;
	private String firstName;
	private String lastName;
	private String city;
	private String state;
	/**
	 * The field and its accessors use the upper-case name ZIP (getZIP/setZIP). As text, a code
	 * such as "01234" keeps its leading zero.
	 */
	private String ZIP;
	private String country;
	/**
	 * Stored as given; nothing here checks its format or whether it is null.
	 */
	private String email;
	private String phone;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZIP() {
		return ZIP;
	}

	public void setZIP(String ZIP) {
		this.ZIP = ZIP;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
