/*
 * On each orientation event, refreshes the activity's cached default display and passes its
 * current rotation to setCompassOffset.
 */
package com.soldario.gps.test.ui;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

class ScreenOrientationListener extends OrientationEventListener
{

	final BaseGpsActivity activity;
	
	ScreenOrientationListener(BaseGpsActivity activity, Context context, int rate)
	{
		super(context, rate);
		this.activity=activity;
	}

	@Override
	public void onOrientationChanged(int rotation)
	{
		// The sensor angle argument is not used; only the display rotation reaches the compass.
		activity.defaultDisplay = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		activity.setCompassOffset(activity.defaultDisplay.getRotation());
	}
}
