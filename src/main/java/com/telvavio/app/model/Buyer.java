package com.telvavio.app.model;

/**
 * The buyer of an order: the shipping address fields plus email, phone and fax.
 */
public class Buyer extends Shipping {

	private String email;
	private String phone;
	private String fax;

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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}
}
