/*
 * Holds a product's details page as strings and lists: text, prices, images, extra fields, seller
 * contact and review summary. It passes between screens through Java serialization, so every field
 * type must stay Serializable. Two helpers turn raw server text into usable values:
 * getAvgReviewInFloat gives a float rating, and getPriceClean strips the display price down to
 * digits and dots.
 */
package com.telvavio.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product as shown on its details page, with its seller and review summary.
 * Serializable, because it travels to the buy screens in an Intent.
 */
public class ProductDetail implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after field changes would alter the computed id.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String username_vendor;
	private String name;
	private String desc_short;
	private String desc_long;
	/**
	 * The display price, which may include a symbol or separators; getPriceClean gives the numeric
	 * text.
	 */
	private String price;
	private String pricePoints;
	private String image;
	/**
	 * Both shipping costs are write-only here; no getter returns them.
	 */
	private String shipping_cost;
	private String shipping_cost_int;
	private String currencyCode;
	private String currencySymbol;
	/**
	 * The item limit as text; parse it before comparing it with a quantity.
	 */
	private String max_items;
	/**
	 * Held by reference and null until set.
	 */
	private ArrayList<String> moreImage;
	/**
	 * Its element type must stay Serializable, as AdditionalFields is, or serializing this object
	 * fails with NotSerializableException.
	 */
	private ArrayList<AdditionalFields> additionField;
	private String company;
	private String address;
	private String country;
	private String vendor_id;
	private String email;
	private String phone;
	private String storeAddress;
	private String website;
	/**
	 * The review count as text, stored exactly as the server sent it.
	 */
	private String totalReview;
	/**
	 * The raw rating text; getAvgReviewInFloat is the only place it is read.
	 */
	private String avgReview;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername_vendor() {
		return username_vendor;
	}

	public void setUsername_vendor(String username_vendor) {
		this.username_vendor = username_vendor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc_short(String desc_short) {
		this.desc_short = desc_short;
	}

	public String getDesc_long() {
		return desc_long;
	}

	public void setDesc_long(String desc_long) {
		this.desc_long = desc_long;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricePoints() {
		return pricePoints;
	}

	public void setPricePoints(String pricePoints) {
		this.pricePoints = pricePoints;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setShipping_cost(String shipping_cost) {
		this.shipping_cost = shipping_cost;
	}

	public void setShipping_cost_int(String shipping_cost_int) {
		this.shipping_cost_int = shipping_cost_int;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getMax_items() {
		return max_items;
	}

	public void setMax_items(String max_items) {
		this.max_items = max_items;
	}

	public ArrayList<String> getMoreImage() {
		return moreImage;
	}

	public void setMoreImage(ArrayList<String> moreImage) {
		this.moreImage = moreImage;
	}

	public ArrayList<AdditionalFields> getAdditionField() {
		return additionField;
	}

	public void setAdditionField(ArrayList<AdditionalFields> additionField) {
		this.additionField = additionField;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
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

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getTotalReview() {
		return totalReview;
	}

	public void setTotalReview(String totalReview) {
		this.totalReview = totalReview;
	}

	public void setAvgReview(String avgReview) {
		this.avgReview = avgReview;
	}

	/**
	 * The average rating for a RatingBar; 0 when it is missing or not a number.
	 */
	public float getAvgReviewInFloat() {
		try {
			// "4.5" gives 4.5. A string such as "NaN" parses to Float.NaN and reaches the caller
			// rather than becoming 0.
			return Float.parseFloat(avgReview);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The price as a plain number for Float.parseFloat: the display price without its currency
	 * symbol, thousands separators or other text.
	 */
	public String getPriceClean() {
		// Every character other than a digit or a dot is removed, so "$1,299.99" becomes
		// "1299.99". A null price stays null, so a caller that parses it must handle null itself.
		return price == null ? null : price.replaceAll("[^0-9.]", "");
	}
}
