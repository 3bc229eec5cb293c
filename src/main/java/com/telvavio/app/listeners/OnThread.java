/*
 * One row-click callback receiving an id string and a name string.
 */
package com.telvavio.app.listeners;

public interface OnThread {

	public void getOnClickRow(String proId, String proName);
}
