/*
 * Keeps the coordinate screen in step with its service binding: on connect it marks the activity
 * bound and stores the service taken from the binder; on disconnect it only clears the bound flag.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

/**
 * Listens for connection and disconnection to the GPS service.
 */
class CoordinateServiceConnection implements ServiceConnection {
	
	final CoordinateConversionActivity activity;
	
	CoordinateServiceConnection(CoordinateConversionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.bound = true;
		activity.gpsService = ((GpsBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
