/*
 * Callbacks for a JSONObject response or an error, both identified by the request code.
 */
package com.telvavio.app.listeners;

import org.json.JSONObject;

public interface OnResponce {

	public void getOnResponce(JSONObject json,int requestCode);

	public void getOnResponceError(int requestCode);
}
