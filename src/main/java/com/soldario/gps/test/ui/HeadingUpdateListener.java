/*
 * Stores each new azimuth from the sensor as the activity's heading, then calls updateHeading.
 */
package com.soldario.gps.test.ui;

import com.soldario.sensor.AzimuthUpdateListener;

class HeadingUpdateListener implements AzimuthUpdateListener {

	final Navigation4Activity activity;

	HeadingUpdateListener(Navigation4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAzimuthChanged(float azimuth) {
		activity.heading = azimuth;
		activity.updateHeading();
	}

}
