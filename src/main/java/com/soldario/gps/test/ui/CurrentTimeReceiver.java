/*
 * Copies the CURRENT_TIME long extra from each broadcast into the activity's lastTime field, then
 * asks the activity to react to it.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CurrentTimeReceiver extends BroadcastReceiver
{
	final BaseGpsActivity activity;

	public CurrentTimeReceiver(BaseGpsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An intent without this extra yields -1, which is stored in lastTime as is.
		long currentTime = intent.getLongExtra("CURRENT_TIME", -1);
		activity.lastTime = currentTime;
		activity.onCurrentTimeChanged();
	}
}
