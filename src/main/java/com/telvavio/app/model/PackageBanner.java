/*
 * A promotional banner: its id, an image address, and the linked product's id and name. The
 * product id can be set but not read through this class.
 */
package com.telvavio.app.model;

public class PackageBanner {

	private String banner_id;
	/**
	 * The image address as given, with no validation or encoding applied here.
	 */
	private String banner_image_url;
	private String product_id;
	private String product_name;

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_image_url() {
		return banner_image_url;
	}

	public void setBanner_image_url(String banner_image_url) {
		this.banner_image_url = banner_image_url;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
