// Stand-in for Google Play services' ConnectionResult: only the status code the app compares with.
// It is not the real library.
package com.google.android.gms.common;

public class ConnectionResult {

	/** Google Play services are available. */
	public static final int SUCCESS = 0;
}
