/*
 * Tracks the binding to the GPS service for the waypoint screen: on connect it sets bound and
 * stores the service taken from the GpsBinder.
 */
package com.soldario.gps.test.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldario.gps.test.service.GpsBinder;

class WaypointServiceConnection implements ServiceConnection
{

	final ShowWaypointActivity activity;

	WaypointServiceConnection(ShowWaypointActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder binder)
	{
		activity.bound = true;
		activity.gpsService = ((GpsBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		// Only the flag is cleared; gpsService still holds the last service reference.
		activity.bound = false;
	}
}
