/*
 * Parses every NMEA sentence as GGA and, when the parse is valid, stores its geoid separation in
 * GpsService.geoidSeparation. Other sentences leave the last stored value in place.
 */
package com.soldario.gps.test.service;

import android.location.GpsStatus;

import com.soldario.gps.nmea.NmeaGgaParser;

class NmeaSentenceListener implements GpsStatus.NmeaListener {

	final GpsService service;
	
	NmeaSentenceListener ( GpsService aService ) {
		service = aService;
	}

	@Override
	public void onNmeaReceived(long timestamp, String sentence) {
        NmeaGgaParser gga = new NmeaGgaParser ( sentence );
        if ( gga != null && gga.isValid() ) {
        	GpsService.geoidSeparation = gga.getGeoidSeparation();
        }
    }
}
