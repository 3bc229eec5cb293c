/*
 * Serializable holder for one sub-category answer: a list of products, a list of child categories,
 * and two flags. Both lists start empty, so the one-item setProductList and setCatagoryList
 * overloads can append at once, while the list overloads replace the whole list. The getters hand
 * out the stored lists themselves, so a caller's changes show here.
 */
package com.telvavio.app.ui.storelocator;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreProductsSubCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_PRODUCT = "HasProduct";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_HAS_SUB_CATEGORY = "HasSubCategory";
	public static final String FIELD_PRODUCT_SUB_CAT_CATEGORIES = "Products";

	private ArrayList<StoreProductsSubCategoryProducts> productList = new ArrayList<StoreProductsSubCategoryProducts>();
	private ArrayList<StoreProductsSubCategoryCategories> catagoryList = new ArrayList<StoreProductsSubCategoryCategories>();
	/**
	 * Both flags start false and are set on their own; nothing here derives them from whether a
	 * list is empty.
	 */
	private boolean hasProduct,hasCategory;
	
	public ArrayList<StoreProductsSubCategoryProducts> getProductList() {
		return productList;
	}
	public void setProductList(ArrayList<StoreProductsSubCategoryProducts> productList) {
		this.productList = productList;
	}
	
	/**
	 * Appends one product to the current list instead of replacing it; after setProductList(null)
	 * this call would throw NullPointerException.
	 */
	public void setProductList(StoreProductsSubCategoryProducts productList) {
		this.productList.add(productList);
	}
	
	public ArrayList<StoreProductsSubCategoryCategories> getCatagoryList() {
		return catagoryList;
	}
	public void setCatagoryList(
			ArrayList<StoreProductsSubCategoryCategories> catagoryList) {
		this.catagoryList = catagoryList;
	}
	
	public void setCatagoryList(
			StoreProductsSubCategoryCategories catagoryList) {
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
	
}
