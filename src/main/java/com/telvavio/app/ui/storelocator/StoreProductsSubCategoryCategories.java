/*
 * Serializable holder for one child category, with every field kept as a String and plain getters
 * and setters that store any value, null included, without checks. The three constants are key
 * names that this class itself never reads; "HasSubCategory" is the same text as a key in
 * StoreProductsSubCategory.
 */
package com.telvavio.app.ui.storelocator;

import java.io.Serializable;

public class StoreProductsSubCategoryCategories implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_ID = "SubCategoryId";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_NAME = "SubCategoryname";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_HAS_CATEGORY = "HasSubCategory";
	
	/**
	 * Yes-or-no values such as HasSubCategory stay strings here; nothing parses them, and every
	 * field starts null.
	 */
	private String CategoryId,Categoryname,SubCategoryHasProduct,product,HasSubCategory;
	private String SubCategoryHasSubCategory;
	
		
	/**
	 * HasSubCategory and SubCategoryHasSubCategory are separate fields, so setting one leaves the
	 * other unchanged.
	 */
	public String getHasSubCategory() {
		return HasSubCategory;
	}
	public void setHasSubCategory(String hasSubCategory) {
		HasSubCategory = hasSubCategory;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public String getCategoryname() {
		return Categoryname;
	}
	public void setCategoryname(String categoryname) {
		Categoryname = categoryname;
	}
	public String getSubCategoryHasProduct() {
		return SubCategoryHasProduct;
	}
	public void setSubCategoryHasProduct(String subCategoryHasProduct) {
		SubCategoryHasProduct = subCategoryHasProduct;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getSubCategoryHasSubCategory() {
		return SubCategoryHasSubCategory;
	}
	public void setSubCategoryHasSubCategory(String subCategoryHasSubCategory) {
		SubCategoryHasSubCategory = subCategoryHasSubCategory;
	}

}
