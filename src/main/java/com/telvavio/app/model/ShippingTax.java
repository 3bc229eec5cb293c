/*
 * Tax entry for a category and region. The id and category id are ints starting at 0, while
 * category name, tax, description and region are Strings. No field is checked or derived.
 */
package com.telvavio.app.model;

public class ShippingTax {
	private int mId;
	private int mCatId;
	private String mCategoryName;
	private String mTax;
	private String mDescription;
	private String mRegion;
	public void setId(int id) {
		this.mId = id;
	}
	public int getId() {
		return mId;
	}
	/**
	 * A category id of 0 looks the same as one that was never set.
	 */
	public void setCatId(int catId) {
		this.mCatId = catId;
	}
	public int getCatId() {
		return mCatId;
	}
	public void setCategoryName(String categoryName) {
		this.mCategoryName = categoryName;
	}
	public String getCategoryName() {
		return mCategoryName;
	}
	/**
	 * The tax value is kept as text, so any calculation has to parse it first, and non-numeric
	 * text would make that parse fail.
	 */
	public void setTax(String tax) {
		this.mTax = tax;
	}
	public String getTax() {
		return mTax;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setRegion(String region) {
		this.mRegion = region;
	}
	public String getRegion() {
		return mRegion;
	}

	//region Tax List Keys Values
    public static final String FIELD_TAX_LIST = "TaxList";

    public static final String FIELD_REGION = "region";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_TAX = "tax";
    /**
     * CategoryName and CatId are capitalised, unlike the other keys, and string key matching is
     * case-sensitive, so the exact spelling matters.
     */
    public static final String FIELD_CATEGORY_NAME = "CategoryName";
    public static final String FIELD_CAT_ID = "CatId";
    public static final String FIELD_ID = "id";
    public static final String FIELD_STATUS = "status";
	//endregion
}
