/*
 * Same shape as OnResponce, but the success callback receives a JSONArray.
 */
package com.telvavio.app.listeners;

import org.json.JSONArray;

public interface OnResponceJsonArray {

	public void getOnResponce(JSONArray json,int requestCode);

	public void getOnResponceError(int requestCode);
}
