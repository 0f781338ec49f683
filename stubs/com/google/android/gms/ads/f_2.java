// Stand-in for the Google Mobile Ads request builder (the ads library is not served).
package com.google.android.gms.ads;

public class f_2 {

	public f_2() {
	}

	public f_2 b(String testDevice) {
		return this;
	}

	public d_2 a() {
		return new d_2();
	}
}
