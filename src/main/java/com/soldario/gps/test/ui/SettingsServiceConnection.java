/*
 * Keeps the settings activity's bound flag and gpsService field in step with the GPS service
 * binding; on connect it sets bound and takes the service from the GpsBinder.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

class SettingsServiceConnection implements ServiceConnection {
	
	final SettingsActivity activity;
	
	SettingsServiceConnection(SettingsActivity settingsActivity) {
		super();
		this.activity = settingsActivity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.bound = true;
		activity.gpsService = ((GpsBinder) service).getService();
	}

	/**
	 * On disconnect only bound is cleared, and gpsService keeps its last reference.
	 */
	public void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
