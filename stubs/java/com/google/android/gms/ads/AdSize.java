// Stand-in for Google Mobile Ads' AdSize: only the BANNER size (320x50). It is not the real library.
package com.google.android.gms.ads;

public final class AdSize {

	/** The standard 320x50 banner. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
