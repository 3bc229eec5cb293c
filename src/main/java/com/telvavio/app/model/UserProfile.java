/*
 * Holds one user's profile as Strings: login name, contact details, names, company, website,
 * country, address, notifucationEmail, currency and logo. Each value is written through its setter
 * and stays null until set; no setter checks or trims its input.
 */
package com.telvavio.app.model;

public class UserProfile {

	private String username;
	private String phone;
	private String email;
	private String firstName;
	private String lastName;
	/**
	 * company and website are free text and stay null for a profile where they were never set.
	 */
	private String company;
	private String website;
	private String country;
	private String address;
	/**
	 * Stored apart from email, so the two addresses can differ.
	 */
	private String notifucationEmail;
	/**
	 * Kept as the text given; nothing here checks it against a list of currencies.
	 */
	private String currency;
	private String logo;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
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

	public String getNotifucationEmail() {
		return notifucationEmail;
	}

	public void setNotifucationEmail(String notifucationEmail) {
		this.notifucationEmail = notifucationEmail;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
