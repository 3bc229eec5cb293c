/*
 * Serializable record for one subcategory entry, holding its id, name, flags and product value as
 * Strings. Flags such as HasSubCategory keep whatever text was stored, so callers must compare
 * text rather than booleans.
 */
package com.telvavio.app.model;

import java.io.Serializable;

public class AllProductsSubCategoryCategories implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CategoryId;
	private String Categoryname;
	/**
	 * HasSubCategory and SubCategoryHasSubCategory are separate fields with separate accessors;
	 * setting one leaves the other unchanged.
	 */
	private String HasSubCategory;
	private String SubCategoryHasSubCategory;
	private String SubCategoryHasProduct;
	/**
	 * Product is a single String, not a list of products.
	 */
	private String product;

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


	//Field
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_ID = "SubCategoryId";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_NAME = "SubCategoryname";
	public static final String FIELD_PRODUCT_SUB_CAT_HAS_CATEGORY_HAS_CATEGORY = "HasSubCategory";

	/**
	 * These accessors sit after the constants but behave like the others, storing and returning
	 * the value unchanged.
	 */
	public String getSubCategoryHasSubCategory() {
		return SubCategoryHasSubCategory;
	}

	public void setSubCategoryHasSubCategory(String subCategoryHasSubCategory) {
		SubCategoryHasSubCategory = subCategoryHasSubCategory;
	}
}
