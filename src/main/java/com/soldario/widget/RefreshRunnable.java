/*
 * Registers the view's GPS status listener once the gps provider is enabled, and otherwise reposts
 * the refresh task after 2 seconds. Pending copies are removed first so only one stays queued.
 */
package com.soldario.widget;

class RefreshRunnable implements Runnable {

	final SkySatView view;

	RefreshRunnable(SkySatView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			view.handler.removeCallbacks(view.refreshTask);
			if (view.locationManager != null && view.locationManager.isProviderEnabled("gps")) {
				view.locationManager.addGpsStatusListener(view.gpsStatusListener);
			}
			else {
				// gps off, try again later
				view.handler.postDelayed(view.refreshTask, 2000);
			}
		}
		catch (Exception e) {
		}
	}
}
