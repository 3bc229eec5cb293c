/*
 * Serializable holder for one product's id, name, image, price and points price, all kept as
 * strings exactly as set; the constants are key names this class never reads.
 */
package com.telvavio.app.ui.storelocator;

import java.io.Serializable;

public class StoreProductsSubCategoryProducts implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT_NAME 	= "Productname";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT_ID 	= "ProductId";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT_IMAGE 	= "Image";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT_PRICE	= "price";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT_PRICE_POINTS	= "price_points";
	
	/**
	 * price and price_points are independent strings, and getPriceInDollars uses only price.
	 */
	private String ProductId,Image,Productname,price,price_points;

	public String getPrice() {
		return price;
	}
	
	/**
	 * Only prefixes the raw text, with no number formatting: a price of "4.5" gives "$ 4.5", and
	 * an unset price gives "$ null".
	 */
	public String getPriceInDollars(){
		return "$ "+price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice_points() {
		return price_points;
	}
	public void setPrice_points(String price_points) {
		this.price_points = price_points;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProductname() {
		return Productname;
	}
	public void setProductname(String productname) {
		Productname = productname;
	}

}
