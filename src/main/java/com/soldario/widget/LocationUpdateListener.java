/*
 * Feeds location updates into a CompassView: each fix writes latitude, longitude and altitude to
 * its fields, asks it to update declination, then passes the coordinates to its callback if one is
 * set. Provider status events are ignored.
 */
package com.soldario.widget;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener {
	
	final CompassView compassView;
	
	LocationUpdateListener(CompassView compassView) {
		this.compassView = compassView;
	}

	@Override
	public void onLocationChanged(Location location) {
		compassView.latitude = location.getLatitude();
		compassView.longitude  = location.getLongitude();
		compassView.altitude = location.getAltitude();
		// Runs after all three fields are written, so it sees the new position.
		compassView.updateDeclination();
		
		if (compassView.listener != null) {
			compassView.listener.onPositionChanged(compassView.latitude, compassView.longitude);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
