/*
 * Copies each heading from the azimuth sensor into the compass view's azimuth field, then
 * invalidates the view so it redraws.
 */
package com.soldario.widget;

import com.soldario.sensor.AzimuthUpdateListener;

class CompassOrientationListener implements AzimuthUpdateListener {

	final CompassView compassView;
	
	CompassOrientationListener(CompassView compassView) {
		this.compassView = compassView;
	}

	@Override
	public void onAzimuthChanged(float heading) {
		compassView.azimuth = heading;
		compassView.invalidate();
	}
	
}
