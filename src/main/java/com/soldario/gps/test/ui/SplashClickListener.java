package com.soldario.gps.test.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A tap on the view this listener is set on ends the splash screen early through finishSplash.
 */
class SplashClickListener implements OnClickListener
{

	final SplashActivity activity;
	
	SplashClickListener(SplashActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finishSplash();
	}
}
