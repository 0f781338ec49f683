/*
 * Location callback that asks the owning compass activity to update its declination on each
 * position change.
 */
package com.soldario.gps.test.ui;

import com.soldario.widget.LocationCallback;

class CompassPositionListener implements LocationCallback {
	final CompassActivity compassActivity;
	
	CompassPositionListener (CompassActivity activity) {
		compassActivity = activity;
	}

	@Override
	public void onPositionChanged(double latitude, double longitude) {
		compassActivity.updateDeclination();
	}
}
