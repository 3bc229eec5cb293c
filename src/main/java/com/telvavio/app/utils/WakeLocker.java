package com.telvavio.app.utils;

import android.os.PowerManager;

/**
 * The partial wake lock a push message's handling may hold. release() does nothing when no lock is
 * held.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
