/*
 * Feeds GPS-provider callbacks into the shared GpsService state. A new location sets the provider
 * name, gpsLevel 1 and fixSource 0, then hands the fix to processLocation. Disabling or enabling
 * the provider sets gpsLevel to 0 or 2 and broadcasts it.
 */
package com.soldario.gps.test.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class GpsProviderListener implements LocationListener {

	final GpsService service;
	
	GpsProviderListener ( GpsService aService ) {
		service = aService;
	}

    public void onLocationChanged ( Location location ) {
    	// These values are set before processLocation runs, so it sees the fix as coming from GPS.
    	service.providerName = LocationManager.GPS_PROVIDER;
        GpsService.gpsLevel = 1;
        GpsService.fixSource = 0;
        service.processLocation ( location );
    }

    public void onProviderDisabled ( String provider ) {
        GpsService.gpsLevel = 0;
        service.broadcastGpsLevel();
    }

    public void onProviderEnabled ( String provider ) {
        GpsService.gpsLevel = 2;
        service.broadcastGpsLevel();
    }

    public void onStatusChanged ( String provider, int status, Bundle extras ) {
        // nop
    }
}
