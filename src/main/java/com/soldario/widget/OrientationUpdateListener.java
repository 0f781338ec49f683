package com.soldario.widget;

import com.soldario.sensor.LocationUpdateListener;

class OrientationUpdateListener implements LocationUpdateListener {

	final SkySatView view;

	OrientationUpdateListener(SkySatView view) {
		this.view = view;
	}

	@Override
	public void onAzimuthChanged(float azimuth) {
		view.bearing = azimuth;
		view.invalidate();
	}

}
