package com.telvavio.app.ui.payment;

import java.util.HashMap;

/**
 * Settings of one payment method: whether it is on, its logo and its parameters by name.
 * The map is returned as held, so a caller's put changes the model.
 */
public class PaymentDetailModel {

	private boolean is_checked;
	private String image;
	private HashMap<String, String> params;

	public boolean isIs_checked() {
		return is_checked;
	}

	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
}
