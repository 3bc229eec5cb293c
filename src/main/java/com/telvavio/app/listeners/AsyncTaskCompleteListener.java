/*
 * Callback receiving a response string, a connection flag and an int tag.
 */
package com.telvavio.app.listeners;

public interface AsyncTaskCompleteListener {
	public void onTaskCompleted(String response, boolean isConnected, int tag);
}
