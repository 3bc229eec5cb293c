/*
 * A product list entry: id, name, price, image, points price and a featured flag, all strings.
 * isFeatured turns the flag into a boolean.
 */
package com.telvavio.app.model;

public class Product {

	private String id;
	private String name;
	private String price;
	private String image;
	/**
	 * The price in points as text, kept separate from the money price.
	 */
	private String priceInPoints;
	private String featured;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPriceInPoints() {
		return priceInPoints;
	}

	public void setPriceInPoints(String priceInPoints) {
		this.priceInPoints = priceInPoints;
	}

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	/**
	 * The server sends "1" for a featured product.
	 */
	public boolean isFeatured() {
		// An exact, case-sensitive match: only "1" gives true, while "01", "true" or null give
		// false. Because equals is called on the constant, a null field never throws.
		return "1".equals(featured);
	}
}
