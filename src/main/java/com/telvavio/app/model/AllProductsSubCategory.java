/*
 * Serializable container for one level of a product tree. Two flags say whether products or
 * subcategories exist, and two lists hold them. The flags are set separately and are not derived
 * from whether the lists are empty.
 */
package com.telvavio.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllProductsSubCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean hasProduct;
	private boolean hasCategory;
	/**
	 * Both lists start empty rather than null, so the getters and the appending setters work
	 * before any list is assigned.
	 */
	private ArrayList<AllProductsSubCategoryProducts> productList = new ArrayList<>();
	private ArrayList<AllProductsSubCategoryCategories> catagoryList = new ArrayList<>();

	/**
	 * Returns the live list, so changes the caller makes show up in this object.
	 */
	public ArrayList<AllProductsSubCategoryProducts> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<AllProductsSubCategoryProducts> productList) {
		this.productList = productList;
	}
	/**
	 * This overload appends one product to the current list rather than replacing it; if the list
	 * was set to null, the add throws NullPointerException.
	 */
	public void setProductList(AllProductsSubCategoryProducts productList) {
		this.productList.add(productList);
	}

	public ArrayList<AllProductsSubCategoryCategories> getCatagoryList() {
		return catagoryList;
	}

	public void setCatagoryList(ArrayList<AllProductsSubCategoryCategories> catagoryList) {
		this.catagoryList = catagoryList;
	}
	/**
	 * Appends a single category, the same way the product overload appends a product.
	 */
	public void setCatagoryList(AllProductsSubCategoryCategories catagoryList) {
		this.catagoryList.add(catagoryList);
	}

	public boolean isHasProduct() {
		return hasProduct;
	}

	public void setHasProduct(boolean hasProduct) {
		this.hasProduct = hasProduct;
	}

	public boolean isHasCategory() {
		return hasCategory;
	}

	public void setHasCategory(boolean hasCategory) {
		this.hasCategory = hasCategory;
	}

	//Field
    public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT = "HasProduct";
    public static final String FIELD_PRODUCT_SUB_CAT_HAS_HAS_SUB_CATEGORY = "HasSubCategory";
    public static final String FIELD_PRODUCT_SUB_CAT_CATEGORIES = "Products";
}
