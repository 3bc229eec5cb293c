/*
 * A customer's account profile held as strings: identity, postal address, contact details,
 * newsletter flag, VAT number and company. Every setter stores its value as given, with no checks
 * for null, empty or malformed text. The id, fax and newsLetter fields have setters here but no
 * getters.
 */
package com.telvavio.app.model;

public class CustomerProfile {

	private String id;
	private String username;
	private String firstName;
	private String lastName;
	private String country;
	private String address1;
	private String city;
	/**
	 * As a String, a postal code such as "01234" keeps its leading zero.
	 */
	private String zip;
	private String address2;
	/**
	 * Stored unvalidated; any text, including null, is accepted.
	 */
	private String email;
	private String phone;
	private String fax;
	private String state;
	/**
	 * Kept as the server's raw text; unlike Category.getActive, this class does not convert it to
	 * a boolean.
	 */
	private String newsLetter;
	/**
	 * Stored exactly as given, with no format check.
	 */
	private String vatNumber;
	private String company;

	/**
	 * The id can be set here but has no getter in this class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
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

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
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

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setNewsLetter(String newsLetter) {
		this.newsLetter = newsLetter;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
