/*
 * Forwards every broadcast it receives to the owning activity's onGpsFixChanged and ignores the
 * intent's contents.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsStatusReceiver extends BroadcastReceiver
{

	final BaseGpsActivity activity;
	
	public GpsStatusReceiver(BaseGpsActivity activity)
	{
		super();
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.onGpsFixChanged();
	}
}
