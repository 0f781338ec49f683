/*
 * Maps GPS status events onto GpsService's static level, status, sample and satellite fields, and
 * broadcasts the level only when it actually changes.
 */
package com.soldario.gps.test.service;

import android.location.GpsStatus;

class GpsStatusListener implements GpsStatus.Listener {

	final GpsService service;
	
	GpsStatusListener ( GpsService aService ) {
		service = aService;
	}
	
	public void onGpsStatusChanged(int event) {
		// All events are ignored once the service is stopped, so nothing is changed or broadcast
		// after that.
		if ( ! service.stopped ) {
	        switch (event) {
	            case GpsStatus.GPS_EVENT_STARTED:
                    // Both start and stop discard the current sample, so a sample from before the
                    // change is not kept.
                    GpsService.currentSample = null;
	                if (GpsService.gpsLevel != 2) {
	                    GpsService.gpsLevel = 2;
	                    service.broadcastGpsLevel();
	                }
	                break;
	            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
		            // If getGpsStatus throws, the previous status is kept and updateSatellites
		            // still runs with it.
		            try { GpsService.gpsStatus = service.locationManager.getGpsStatus(null); } catch (UnsupportedOperationException e) { }
		            service.updateSatellites();
	                break;
	            case GpsStatus.GPS_EVENT_FIRST_FIX:
	                if (GpsService.gpsLevel != 1) {
	                    GpsService.gpsLevel = 1;
	                    service.broadcastGpsLevel();
	                }
	                break;
	            case GpsStatus.GPS_EVENT_STOPPED:
                	GpsService.currentSample = null;
                	// The stored status and counts are cleared on every stop, but satellites are
                	// refreshed only if the level was not already 0.
                	GpsService.gpsStatus = null;
                	GpsService.visibleSatellites = 0;
                	GpsService.usedSatellites = 0;
	                if (GpsService.gpsLevel != 0) {
	                    GpsService.gpsLevel = 0;
	                    GpsService.gpsLevel = 0;
	                    service.broadcastGpsLevel();
			            service.updateSatellites();
	                }
	                break;
	        }
		}
	}
}
