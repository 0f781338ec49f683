/*
 * Handles the navigation screen's start, pause, stop and speaker buttons. It drives the shared GPS
 * service according to its tracking state and refreshes the button colors after each change. The
 * speaker button flips the stored speaker preference and reloads it into the speech manager.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.speech.SpeechManager;

class NavigationButtonListener implements android.view.View.OnClickListener {
	final NavigationActivity activity;

	NavigationButtonListener(NavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			// A new segment starts only while recording and in tracking state 3; the distance,
			// elapsed time and max speed views are then reset to zero.
			if ((activity.recording)
					&& GpsService.getTrackingState() == 3) {
				NavigationActivity.gpsService.startSegmentDefault();
				activity.updateButtonColors();
				activity.updateDistanceView(Float.valueOf(0.0F));
				activity.updateElapsedTimeView(0L);
				activity.updateMaxSpeedView(Float.valueOf(0.0F));
			}
			break;
		case R.id.btnPause:
			// States 0 and 2 pause, state 1 resumes, and any other state does nothing.
			if (GpsService.getTrackingState() == 0) {
				NavigationActivity.gpsService.pauseTracking();
				activity.updateButtonColors();
			} else if (GpsService.getTrackingState() == 2) {
				NavigationActivity.gpsService.pauseTracking();
				activity.updateButtonColors();
			} else if (GpsService.getTrackingState() == 1) {
				NavigationActivity.gpsService.resumeTracking();
				activity.updateButtonColors();
			}
			break;
		case R.id.btnStop:
			// Stop is ignored while the tracking state is 3.
			if (GpsService.getTrackingState() != 3) {
				NavigationActivity.gpsService.stopMonitoring();
				activity.updateButtonColors();
			}
			break;
		case R.id.btnSpeaker:
			if (!SpeechManager.isReady()) {
				activity.showLanguageError();
			} else {
				// The new value inverts what the speech manager reports now, and the running
				// manager picks it up only after loadPreferences rereads it.
				boolean flag = !SpeechManager.isSpeakerEnabled();
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putBoolean("speaker", flag);
				editor.commit();
				if (GpsService.getSpeechManager() != null) {
					GpsService.getSpeechManager().loadPreferences();
				}
				activity.updateSpeakerButton();
			}
			break;
		default:
			break;
		}
	}
}
