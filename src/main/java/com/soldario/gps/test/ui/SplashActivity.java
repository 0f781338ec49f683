/*
 * Full-screen splash that keeps the screen on, plays a raw video resource sized to the display
 * width, and hands over to GpsTest. Leaving goes through finishSplash, which is reached from a tap
 * on the layout, a back press, or a five-second timeout posted in onCreate. The click listener,
 * the timeout runnable and the video prepared listener are separate classes given this activity.
 * onCreate also sets AppConstants.sessionActive.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import com.soldario.gps.test.GpsTest;
import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

public class SplashActivity extends Activity {
	protected ViewGroup splashLayout;
    protected VideoView splashVideo;
    private Handler handler;
    
	final void finishSplash() {
		// Removing the pending timeout keeps it from running after the splash has already ended.
		handler.removeCallbacks(timeoutRunnable);
		if (splashVideo != null && splashVideo.isPlaying()) {
			splashVideo.stopPlayback();
		}
		final Intent gpsTest = new Intent(this, GpsTest.class);
		startActivity(gpsTest);
		finish();
	}

	View.OnClickListener clickListener = new SplashClickListener(this);
	private Runnable timeoutRunnable = new SplashRunnable(this);
	
	@Override
    public void onBackPressed() {
		finishSplash();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       
	            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		setContentView(AppConstants.selectedPanel);
		splashLayout = (ViewGroup) findViewById(R.id.splash_main);
		splashVideo = (VideoView) findViewById(R.id.splash_video);
		if (splashVideo != null) {
			splashVideo.setOnPreparedListener(preparedListener);
			splashVideo.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.splashv));
			if (UnitFormat.sdkVersion()  >= Build.VERSION_CODES.HONEYCOMB) {
				splashVideo.setDrawingCacheEnabled(true);
			}
			splashVideo.setZOrderOnTop(false);
			splashVideo.setBackgroundColor(Color.WHITE);
			splashVideo.setBackgroundDrawable(null);
			width = display.getWidth();
			// The height keeps a 1280 by 720 ratio to the width, minus one pixel: a 1080-pixel
			// width gives 1080 * 720 / 1280 = 607 in integer division, then 606.
			height = width * 720 / 1280 - 1;
			UnitFormat.setViewSize(splashVideo,width,height);			
		}
		splashLayout.setOnClickListener(clickListener);
		AppConstants.sessionActive = true;
		handler = new Handler();
		// Any earlier posted timeout is removed, so only one is pending.
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable,5 * 1000L);
	}

	MediaPlayer.OnPreparedListener preparedListener = new SplashVideoPreparedListener(
			this);
}
