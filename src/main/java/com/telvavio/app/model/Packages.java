/*
 * A package offer held as strings, with both a getter and a setter for every field.
 */
package com.telvavio.app.model;

public class Packages {

	private String id;
	private String name;
	/**
	 * The price as raw text, not parsed or formatted here.
	 */
	private String price;
	/**
	 * A single String, not a list; any splitting into separate products is left to the caller.
	 */
	private String products;
	private String description;
	/**
	 * Kept as raw text, not turned into a boolean as Category.getActive does.
	 */
	private String active;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
