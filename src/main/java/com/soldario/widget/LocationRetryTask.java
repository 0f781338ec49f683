package com.soldario.widget;

class LocationRetryTask implements Runnable {
	
	final CompassView compassView;
	
	LocationRetryTask(CompassView compassView) {
		this.compassView = compassView;
	}

	@Override
	public void run() {
		try {		
			compassView.handler.removeCallbacks(compassView.updateTask);
			if (compassView.locationManager!=null && (compassView.locationManager.isProviderEnabled("gps") || compassView.locationManager.isProviderEnabled("network"))) {
				compassView.locationManager.requestLocationUpdates("gps", 0, 0, compassView.locationListener);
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
