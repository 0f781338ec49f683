/*
 * Tracks the activity's binding to the GPS service: on connect it sets the activity's bound flag
 * and stores the service obtained from the binder; on disconnect only the flag is cleared.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

class GpsServiceConnection implements ServiceConnection {

	final GpsServiceActivity activity;

	GpsServiceConnection(GpsServiceActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.bound = true;
		// The cast expects a GpsBinder; any other IBinder would throw ClassCastException.
		activity.gpsService = ((GpsBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		activity.bound = false;
	}
}
