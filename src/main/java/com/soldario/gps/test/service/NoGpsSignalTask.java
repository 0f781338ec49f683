/*
 * Runs when no GPS signal has arrived and re-arms itself through the satellite task. It cancels
 * any pending satelliteTask, may alert by voice or beep, sets fixPending and posts satelliteTask
 * again after 5 seconds.
 */
package com.soldario.gps.test.service;

import com.soldario.gps.test.free.R;
import com.soldario.speech.SpeechManager;
import com.soldario.utilities.GpsLogger;

class NoGpsSignalTask implements Runnable {
	
	final GpsService service;
	
	NoGpsSignalTask ( GpsService aService ) {
		service = aService;
	}

	public void run() {
	    try {
	        // Removing the callback first keeps the post below from leaving two copies of
	        // satelliteTask queued.
	        GpsService.retryHandler.removeCallbacks(service.satelliteTask);
	        // Alerts need a speech manager, an enabled speaker and tracking state 0 or 2. Both
	        // alert preferences default to on.
	        if (GpsService.speechManager != null && SpeechManager.isSpeakerEnabled() && (GpsService.trackingState == 0 || GpsService.trackingState == 2)) {
	            boolean voice = GpsService.preferences.getBoolean("noGPSsignalVoice", true);
	            boolean bell = GpsService.preferences.getBoolean("noGPSsignalAcoustic", true);
	            // While fixPending is false, the warning is spoken and usingGps is set before
	            // updateLocationMode. Once fixPending is true, later runs only beep.
	            if (!GpsService.fixPending) {
	                if (voice)
	                    GpsService.speechManager.announceNoSignal();
	                GpsService.usingGps = true;
	                service.updateLocationMode();
	            } else {
	                if (bell)
	                    GpsService.speechManager.playBeepIfIdle(R.raw.beep01);
	            }
	        }
	        GpsService.fixPending = true;
	        GpsService.retryHandler.postDelayed(service.satelliteTask, 5000);
    	} catch ( Exception exc ) {
    		GpsLogger.error ( "GpsService", "E19", "Runnable noGpsSignalTask - " + exc.toString() );
    	}
	}

}
