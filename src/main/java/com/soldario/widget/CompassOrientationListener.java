package com.soldario.widget;

import com.soldario.sensor.HeadingListener;

class CompassOrientationListener implements HeadingListener {

	final CompassView compassView;
	
	CompassOrientationListener(CompassView compassView) {
		this.compassView = compassView;
	}

	@Override
	public void onHeadingChanged(float heading) {
		compassView.azimuth = heading;
		compassView.invalidate();
	}
	
}
