package com.soldario.gps.tracking;

/**
 * listener interface to be called when the geofence parameters are met
 */
public interface TrackerListener {

	public void onTrackerUpdate(final GpsTracker tracker);

}
