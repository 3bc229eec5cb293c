/*
 * Mutable holder for a purchased ad package. Every value is kept as a String, including the price,
 * the banner counts and the recurring flag, and is only stored and returned, never parsed or
 * checked. Fields are null until their setter runs. The FIELD_ constants name keys for these
 * values, but the class itself never reads them, so filling an instance is up to the caller.
 */
package com.telvavio.app.model;

public class AdPackageBean {

    /**
     * FIELD_STATUS and FIELD_PACKAGE have no matching property in this class.
     */
    public static final String FIELD_PACKAGE_ORDER_ID = "Package_Order_ID";
    public static final String FIELD_PACKAGE_ID = "Package_ID";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_COUNTRY = "country";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_MAX_ALLOWED_BANNERS = "max_allowed_banners";
    public static final String FIELD_AVAILABLE_BANNERS = "available_banners";
    public static final String FIELD_IS_RECURRING = "is_recurring";
    public static final String FIELD_PURCHASED_DATE_TIME = "Purchased_Date_Time";
    public static final String FIELD_PACKAGE = "packages";

    private String packageOrderId;
    private String packageId;
    private String title;
    private String description;
    private String country;
    /**
     * The price stays text, so "9.99" and "9.990" count as different values, and any arithmetic
     * needs the caller to parse the string first.
     */
    private String price;
    /**
     * Banner counts are also text: checking whether a banner is left, for example availableBanners
     * "0" against maxAllowedBanners "5", means parsing both first.
     */
    private String maxAllowedBanners;
    private String availableBanners;
    /**
     * The recurring flag is a String rather than a boolean, so testing it depends on the exact
     * text the caller stored.
     */
    private String isRecurring;

    /**
     * Stored exactly as given; this class does no date parsing or time-zone handling.
     */
    private String purchasedDateTime;

    public String getPackageOrderId() {
        return packageOrderId;
    }

    public void setPackageOrderId(String packageOrderId) {
        this.packageOrderId = packageOrderId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMaxAllowedBanners() {
        return maxAllowedBanners;
    }

    public void setMaxAllowedBanners(String maxAllowedBanners) {
        this.maxAllowedBanners = maxAllowedBanners;
    }

    public String getAvailableBanners() {
        return availableBanners;
    }

    public void setAvailableBanners(String availableBanners) {
        this.availableBanners = availableBanners;
    }

    public String getIsRecurring() {
        return isRecurring;
    }

    public void setIsRecurring(String isRecurring) {
        this.isRecurring = isRecurring;
    }

    public String getPurchasedDateTime() {
        return purchasedDateTime;
    }

    public void setPurchasedDateTime(String purchasedDateTime) {
        this.purchasedDateTime = purchasedDateTime;
    }
}
