// Stand-in for the Google Mobile Ads banner size (the ads library is not served).
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Carries no 320x50 size.
	 */
	public static final AdSize BANNER = new AdSize();
}
