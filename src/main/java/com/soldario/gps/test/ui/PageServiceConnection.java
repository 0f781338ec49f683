/*
 * Keeps BaseGpsActivity's static service reference and bound flag in step with the binding: set
 * when the service connects, cleared when it disconnects.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

class PageServiceConnection implements ServiceConnection {
	
	final BaseGpsActivity activity;
	
	PageServiceConnection(BaseGpsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The bound service has connected.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		BaseGpsActivity.serviceBound = true;
		// Static fields, so any activity reads the service that one binding provided; the cast
		// assumes the binder is a GpsBinder.
		BaseGpsActivity.gpsService = ((GpsBinder) service).getService();
		
		BaseGpsActivity.gpsService.cancelNotification(activity.getApplicationContext());
	}
	
	/**
	 * The service was disconnected.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		BaseGpsActivity.serviceBound = false;
		BaseGpsActivity.gpsService = null;
	}
}
