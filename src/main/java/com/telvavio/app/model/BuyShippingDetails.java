/*
 * Holds a purchase's shipping form as plain strings: name, address, quantity, payment option, and
 * the handling and shipping charges. Every member is a String, so numeric values such as the
 * quantity and the two totals must be parsed by whoever reads them. The setters store whatever
 * they are given, with no checks.
 */
package com.telvavio.app.model;

import java.io.Serializable;

/**
 * The shipping form of a purchase. Serializable, because it travels between the buy screens in an Intent.
 */
public class BuyShippingDetails implements Serializable {

	/**
	 * A fixed id keeps Java serialization from rejecting a stored or passed object only because
	 * this class's computed id changed.
	 */
	private static final long serialVersionUID = 1L;
	private String firstName;
	/**
	 * The field, getter and setter all use the spelling latsName, so a rename must change all
	 * three together.
	 */
	private String latsName;
	private String country;
	private String state;
	private String addr1;
	private String addr2;
	private String city;
	/**
	 * As a String, a code such as "01234" keeps its leading zero.
	 */
	private String zipcode;
	private String comments;
	/**
	 * The quantity as text, for example "2"; it has to be parsed before it is used in any
	 * arithmetic.
	 */
	private String quantity;
	/**
	 * Kept as whatever text the form supplies; nothing here limits it to a fixed set of values.
	 */
	private String paymentOption;
	/** "0" until the server's charges arrive; points orders and a failed lookup keep them. */
	private String totalHandling = "0";
	private String totalShipping = "0";

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLatsName() {
		return latsName;
	}

	public void setLatsName(String latsName) {
		this.latsName = latsName;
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

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPaymentOption() {
		return paymentOption;
	}

	public void setPaymentOption(String paymentOption) {
		this.paymentOption = paymentOption;
	}

	public String getTotalHandling() {
		return totalHandling;
	}

	/**
	 * The value replaces the "0" default as given; passing null leaves the getter returning null,
	 * not "0".
	 */
	public void setTotalHandling(String totalHandling) {
		this.totalHandling = totalHandling;
	}

	public String getTotalShipping() {
		return totalShipping;
	}

	public void setTotalShipping(String totalShipping) {
		this.totalShipping = totalShipping;
	}
}
