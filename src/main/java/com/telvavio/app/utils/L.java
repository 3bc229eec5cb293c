package com.telvavio.app.utils;

import android.util.Log;

/**
 * Static log wrappers over android.util.Log with one tag. A null message is logged as "null",
 * because callers pass e.getMessage(), which may be null.
 */
public final class L {

	private static final String TAG = "Telvavio";

	private L() {
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
