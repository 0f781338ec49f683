// Stand-in for the Google Mobile Ads request and its builder (the ads library is not
// served); DEVICE_ID_EMULATOR is the emulator's test-device id that BaseGpsActivity
// adds to the request.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "TEST_EMULATOR";

	AdRequest() {
	}

	public static class Builder {

		public Builder() {
		}

		/**
		 * Ignores deviceId, unlike the real builder.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
