/*
 * Relays each tracker update to GpsService.speakAlert with the target's title, notes and audio
 * file; it keeps no state of its own.
 */
package com.soldario.gps.test.service;

import com.soldario.gps.tracking.GpsTracker;
import com.soldario.gps.tracking.TrackerListener;

class GpsDataForwarder implements TrackerListener {

	@Override
    public void onTrackerUpdate(GpsTracker tracker) {
        GpsService.speakAlert(tracker.getTarget().getTitle(), tracker.getTarget().getNotes(), tracker.getTarget().getAudioFile());
    }
}
