/*
 * A self-rescheduling 200 ms tick that accumulates elapsed time in GpsService and drives
 * once-per-second work. Each run adds the wall-clock time since segmentStart to elapsedTime and
 * moves segmentStart forward, so whoever starts or resumes timing must set that pair together.
 * When the whole-second count changes, the tick broadcasts, saves the total to preferences and, at
 * multiples of the speech interval, announces status.
 */
package com.soldario.gps.test.service;

import android.content.SharedPreferences;

class ElapsedTimeTask implements Runnable {
	
	final GpsService service;
	
	ElapsedTimeTask ( GpsService aService ) {
		service = aService;
	}

	public void run () {
	    // Reposting comes first, so the loop continues even if a later step throws. A null
	    // elapsedHandler ends the loop after this run.
	    if (GpsService.elapsedHandler != null)
	        GpsService.elapsedHandler.postDelayed(this, 200);
	    long now = System.currentTimeMillis();
	    GpsService.elapsedTime += now - GpsService.segmentStart;
	    GpsService.segmentStart = now;
	    long elapsedSeconds = GpsService.elapsedTime / 1000;
	    if (GpsService.lastElapsedSecond != elapsedSeconds) {
	        GpsService.lastElapsedSecond = elapsedSeconds;
	        if ( ! service.stopped ) service.broadcastElapsedTime();
	        SharedPreferences.Editor editor = GpsService.preferences.edit();
	        editor.putLong("elapsed_time_millis", GpsService.elapsedTime);
	        editor.commit();
	        if ( GpsService.speechManager != null && elapsedSeconds > 0 ) {
                // speechInterval counts minutes: an interval of 5 gives 300 s, so announcements
                // fire at 300, 600 and later multiples.
                long timingInterval = 60 * GpsService.speechInterval;
                if ( elapsedSeconds % timingInterval == 0 ) {
                    boolean gpsFix = GpsService.gpsLevel == 1;
                    if ( gpsFix ) GpsService.fixCount++;
                    GpsService.speechManager.announceStatus(GpsService.elapsedTime, GpsService.elapsedDistance, GpsService.averageSpeed, gpsFix, GpsService.accuracyPoor);
                	// A speed needs at least two announcements made with a fix. delta divided by
                	// delay in milliseconds, times 1000, gives a per-second rate: 500 over 120000
                	// ms is about 4.17. delta is capped at the total elapsedDistance.
                	if ( GpsService.fixCount > 1 && gpsFix ) {
                		long delay = now - GpsService.lastAnnouncedTime;
                		float delta = GpsService.elapsedDistance - GpsService.lastAnnouncedDistance;
                		delta = delta > GpsService.elapsedDistance ? GpsService.elapsedDistance : delta;
                		float speed = (1000 * delta) / delay;
                		if ( ! GpsService.accuracyPoor )
                			GpsService.speechManager.announceLastDetection(delta, speed);
                	}
                	// The baseline moves only on a fix, so the next delta reaches back to the last
                	// announcement made with a fix.
                	if ( gpsFix ) {
                		GpsService.lastAnnouncedDistance = GpsService.elapsedDistance;
                		GpsService.lastAnnouncedTime = GpsService.segmentStart;
                	}
                }
            }
	    }
	}

}
