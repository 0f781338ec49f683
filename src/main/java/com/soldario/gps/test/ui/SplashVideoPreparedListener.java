/*
 * Once the splash video is ready, paints its background white, starts playback and posts a
 * VideoProgressRunnable after 25 ms to remove the white once playback has begun.
 */
package com.soldario.gps.test.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

class SplashVideoPreparedListener implements OnPreparedListener
{

	final SplashActivity activity;

	SplashVideoPreparedListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		activity.splashVideo.setBackgroundColor(Color.WHITE);
		activity.splashVideo.start();
		activity.splashVideo.postDelayed(new VideoProgressRunnable(this), 25);
	}
}
