package com.soldario.gps.test.ui;

import com.soldario.sensor.LocationUpdateListener;

class SpeedUpdateListener implements LocationUpdateListener {

	final Navigation4Activity activity;

	SpeedUpdateListener(Navigation4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAzimuthChanged(float direc) {
		activity.heading = direc;
		activity.updateHeading();
	}

}
