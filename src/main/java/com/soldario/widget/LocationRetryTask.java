package com.soldario.widget;

class LocationRetryTask implements Runnable {
	
	final CompassView compassView;
	
	LocationRetryTask(CompassView compassView) {
		this.compassView = compassView;
	}

	@Override
	public void run() {
		try {		
			// Clears any pending retry so that at most one is queued.
			compassView.handler.removeCallbacks(compassView.updateTask);
			// Needs a manager and an enabled gps or network provider. Otherwise updateTask is
			// posted again after 2000 ms.
			if (compassView.locationManager!=null && (compassView.locationManager.isProviderEnabled("gps") || compassView.locationManager.isProviderEnabled("network"))) {
				try {
					compassView.locationManager.requestLocationUpdates("gps", 0, 0, compassView.locationListener);
				}
				catch (Exception e) {
					// no gps provider or no fine location permission: the network provider still serves
				}
				// A failure here is swallowed by the outer catch.
				compassView.locationManager.requestLocationUpdates("network", 0, 0, compassView.locationListener);
			}
			else {
				// no provider yet, try again later
				compassView.handler.postDelayed(compassView.updateTask, 2000);
			}
		}
		catch (Exception e) {
		}	
	}
}
