/*
 * Mirrors the GPS service binding into the show activity: on connect it sets bound and takes
 * gpsService from the GpsBinder.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

class ShowServiceConnection implements ServiceConnection {
	final ShowActivityActivity activity;

	ShowServiceConnection(ShowActivityActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.bound = true;
		activity.gpsService = ((GpsBinder) service).getService();
	}

	/**
	 * Only bound is cleared here, and gpsService keeps its last reference.
	 */
	public void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
