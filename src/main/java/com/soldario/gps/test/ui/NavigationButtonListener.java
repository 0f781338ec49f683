package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.speech.SpeechEngine;

class NavigationButtonListener implements android.view.View.OnClickListener {
	final NavigationActivity activity;

	NavigationButtonListener(NavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			if ((activity.recording)
					&& GpsService.getTrackingState() == 3) {
				NavigationActivity.controller.startTracking();
				activity.refreshControls();
				activity.updateDistance(Float.valueOf(0.0F));
				activity.updateTime(Float.valueOf(0.0F));
				activity.updateSpeed(Float.valueOf(0.0F));
			}
			break;
		case R.id.btnPause:
			if (GpsService.getTrackingState() == 0) {
				NavigationActivity.controller.pauseTracking();
				activity.refreshControls();
			} else if (GpsService.getTrackingState() == 2) {
				NavigationActivity.controller.pauseTracking();
				activity.refreshControls();
			} else if (GpsService.getTrackingState() == 1) {
				NavigationActivity.controller.resumeTracking();
				activity.refreshControls();
			}
			break;
		case R.id.btnStop:
			if (GpsService.getTrackingState() != 3) {
				NavigationActivity.controller.stopTracking();
				activity.refreshControls();
			}
			break;
		case R.id.btnSpeaker:
			if (!SpeechEngine.isReady()) {
				activity.onSpeechUnavailable();
			} else {
				boolean flag = !SpeechEngine.isSpeakerOn();
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putBoolean("speaker", flag);
				editor.commit();
				if (GpsService.getTracker() != null) {
					GpsService.getTracker().refreshSpeaker();
				}
				activity.refreshSpeakerButton();
			}
			break;
		default:
			break;
		}
	}
}
