/*
 * Checks whether the GPS or network location provider is enabled; if so it sets the service's
 * level and starts GPS, otherwise it reposts service.poller on the handler to run again two
 * seconds later.
 */
package com.soldario.gps.test.service;

import android.location.LocationManager;

import com.soldario.utilities.GpsLogger;

class ControlGpsEnabledTask implements Runnable {
	
	final GpsService service;
	
	ControlGpsEnabledTask ( GpsService aService ) {
		service = aService;
	}

    public void run () {
    	boolean gpsEnabled = false;
    	try {
		    // Removing pending poller callbacks first keeps at most one retry queued, since a
		    // failed check posts a new one below.
		    service.handler.removeCallbacks ( service.poller );
		    if ( service.locationManager != null && ( service.locationManager.isProviderEnabled ( LocationManager.GPS_PROVIDER ) 
		    											|| service.locationManager.isProviderEnabled ( LocationManager.NETWORK_PROVIDER ) ) ) {
		    	// Level 3 is used only for the network provider name; a null or any other name
		    	// gives 2, even if just GPS is enabled.
		    	if ( service.providerName != null && service.providerName.equals(LocationManager.NETWORK_PROVIDER) )
		    		GpsService.gpsLevel = 3;
		    	else
		    		GpsService.gpsLevel = 2;
		        service.updateGpsLevel();
		        service.startGps();
		        gpsEnabled = true;
		    }
		    if ( ! gpsEnabled )
		        service.handler.postDelayed( service.poller, 2000 );
    	} catch ( Exception exc ) {
    		// An exception here is logged and ends this check without posting another retry.
    		GpsLogger.error ( "GpsService", "E03", "Runnable controlGpsEnabledTask - " + exc.toString() );
    	}
    }
    
}
