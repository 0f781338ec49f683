// Stand-in for the Google Mobile Ads request (the ads library is not served);
// a holds the emulator's test-device id that BaseGpsActivity adds to the request.
package com.google.android.gms.ads;

public class d_2 {

	public static final String a = "TEST_EMULATOR";
}
