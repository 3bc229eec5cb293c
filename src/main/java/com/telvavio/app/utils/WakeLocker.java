package com.telvavio.app.utils;

/**
 * The wake lock of a push message's handling. Nothing in the app takes one, so release() has
 * nothing to let go.
 */
public abstract class WakeLocker {

	public static void release() {
	}
}
