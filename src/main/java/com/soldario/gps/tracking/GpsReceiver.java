/*
 * Relays each matching broadcast to its GpsTracker by reading latitude, longitude and gps_level
 * extras from the Intent.
 */
package com.soldario.gps.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsReceiver extends BroadcastReceiver {

	final GpsTracker tracker;
	public GpsReceiver(final GpsTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Missing coordinates arrive as -9999, and a missing gps_level arrives as 0, which the
		// tracker ignores.
		final double latitude = intent.getDoubleExtra("latitude", -9999);
		final double longitude = intent.getDoubleExtra("longitude", -9999);
		final int gpsLevel = intent.getIntExtra("gps_level", 0);
		tracker.onGpsUpdate(latitude, longitude, gpsLevel);
	}
}
