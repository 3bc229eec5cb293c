/*
 * Mutable product record. Names, descriptions, prices, weights, flags and ids are all Strings, and
 * two lists hold extra images and additional fields. Nothing is parsed or validated, and every
 * field, the lists included, is null until set. The only derived value is getPriceInDollar, which
 * adds a prefix to the price for display.
 */
package com.telvavio.app.model;

import java.util.ArrayList;

public class ProDetails {
	private String image;
	private String name;
	private String cat_id;
	private String price;
	private String Short_Description;
	private String Long_Description;
	private  String manufacturer;
	private String Download_Link;
	private String Weight;
	private String Rank;
	private String Points;
	/**
	 * Price_In_Points sits beside price; the class does no conversion between the two.
	 */
	private String Price_In_Points;
	private String Active;
	/**
	 * Maximum_Items is text, so checking a quantity against it needs parsing first.
	 */
	private String Maximum_Items;
	private String Handling_fee;
	private String Global_Category;
	private String Image_Id;
	/**
	 * shipping_cost and Handling_fee are separate strings; the class never adds them to the price.
	 */
	private String shipping_cost;

	/**
	 * Both lists start null, so iterating getMoreImageList or getAdditionField before their
	 * setters have run throws NullPointerException.
	 */
	private  ArrayList<MoreImages> moreImageList;
	private ArrayList<AdditionalFields> additionField;

	/**
	 * Returns the stored reference, so callers share the same list and can change it.
	 */
	public ArrayList<AdditionalFields> getAdditionField() {
		return additionField;
	}

	public void setAdditionField(ArrayList<AdditionalFields> additionField) {
		this.additionField = additionField;
	}

	public String getImage_Id() {
		return Image_Id;
	}

	public void setImage_Id(String image_Id) {
		Image_Id = image_Id;
	}

	public ArrayList<MoreImages> getMoreImageList() {
		return moreImageList;
	}

	public void setMoreImageList(ArrayList<MoreImages> moreImageList) {
		this.moreImageList = moreImageList;
	}

	public String getShipping_cost() {
		return shipping_cost;
	}

	public void setShipping_cost(String shipping_cost) {
		this.shipping_cost = shipping_cost;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Joins "$ " with the raw price: "12.50" gives "$ 12.50" with no rounding or formatting, and
	 * an unset price gives "$ null".
	 */
	public String getPriceInDollar() {
		return "$ "+price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShort_Description() {
		return Short_Description;
	}

	public void setShort_Description(String short_Description) {
		Short_Description = short_Description;
	}

	public String getLong_Description() {
		return Long_Description;
	}

	public void setLong_Description(String long_Description) {
		Long_Description = long_Description;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDownload_Link() {
		return Download_Link;
	}

	public void setDownload_Link(String download_Link) {
		Download_Link = download_Link;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getRank() {
		return Rank;
	}

	public void setRank(String rank) {
		Rank = rank;
	}

	public String getPoints() {
		return Points;
	}

	public void setPoints(String points) {
		Points = points;
	}

	public String getPrice_In_Points() {
		return Price_In_Points;
	}

	public void setPrice_In_Points(String price_In_Points) {
		Price_In_Points = price_In_Points;
	}

	public String getActive() {
		return Active;
	}

	public void setActive(String active) {
		Active = active;
	}

	public String getMaximum_Items() {
		return Maximum_Items;
	}

	public void setMaximum_Items(String maximum_Items) {
		Maximum_Items = maximum_Items;
	}

	public String getHandling_fee() {
		return Handling_fee;
	}

	public void setHandling_fee(String handling_fee) {
		Handling_fee = handling_fee;
	}

	public String getGlobal_Category() {
		return Global_Category;
	}

	public void setGlobal_Category(String global_Category) {
		Global_Category = global_Category;
	}
}
