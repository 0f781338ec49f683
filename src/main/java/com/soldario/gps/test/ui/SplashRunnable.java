package com.soldario.gps.test.ui;

/**
 * Task that ends the splash screen through finishSplash whenever it is run.
 */
class SplashRunnable implements Runnable
{

	final SplashActivity activity;
	
	SplashRunnable(SplashActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void run()
	{
		activity.finishSplash();
	}
}
