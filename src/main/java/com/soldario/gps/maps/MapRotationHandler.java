/*
 * Sensor callback that turns each azimuth reading into MapLayout's rotation, passes it to MapHost
 * and redraws the layout.
 */
package com.soldario.gps.maps;

import com.soldario.sensor.AzimuthUpdateListener;

class MapRotationHandler implements AzimuthUpdateListener {
	final MapLayout layout;

	MapRotationHandler(MapLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAzimuthChanged(float degree) {
		// Azimuth 350 with initialDegree -270 gives (360 + 350 - 270) % 360 = 80.
		layout.degree = (360.0f + degree + layout.initialDegree) % 360.0f;
		layout.mapHost.setRotation(degree, layout.initialDegree);

		layout.invalidate();
	}
}
