/*
 * Feeds network-provider location callbacks into GpsService. A new location sets the provider
 * name, gpsLevel 3 and fixSource 1 before processLocation runs. Enabling or disabling the provider
 * only asks the service to re-evaluate its location mode and leaves gpsLevel unchanged.
 */
package com.soldario.gps.test.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class NetworkProviderListener implements LocationListener {
	
	final GpsService service;

	NetworkProviderListener ( GpsService aService ) {
		service = aService;
	}

    public void onLocationChanged ( Location location ) {
        service.providerName = LocationManager.NETWORK_PROVIDER;
        GpsService.gpsLevel = 3;
        GpsService.fixSource = 1;
        service.processLocation ( location );
    }

    public void onProviderDisabled ( String provider ) {
        service.updateLocationMode();
    }

    public void onProviderEnabled ( String provider ) {
        service.updateLocationMode();
    }

    public void onStatusChanged ( String provider, int status, Bundle extras ) {
        // nop
    }

}
