/*
 * Copies each azimuth reading into the sky view's bearing field, then asks the view to redraw.
 */
package com.soldario.widget;

import com.soldario.sensor.AzimuthUpdateListener;

class OrientationUpdateListener implements AzimuthUpdateListener {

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
