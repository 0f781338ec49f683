/*
 * Polls the splash video every 25 ms on the view's message queue and makes its background
 * transparent once playback is past the threshold.
 */
package com.soldario.gps.test.ui;

import android.graphics.Color;

// clears the white background once the video has actually started playing
class VideoProgressRunnable implements Runnable
{
	final SplashVideoPreparedListener owner;
	private final int threshold;
	private boolean finished;
	

	VideoProgressRunnable(SplashVideoPreparedListener owner)
	{
		this.owner=owner;
		// Playback must be beyond 50 ms before the background is cleared.
		threshold=50;
		finished=false;
	}

	@Override
	public void run()
	{
		if (owner.activity.splashVideo.isPlaying() && owner.activity.splashVideo.getCurrentPosition() > threshold && finished == false)
		{
			owner.activity.splashVideo.setBackgroundColor(Color.TRANSPARENT);
			finished = true;
		}
		// Keeps reposting itself until the switch happens, so a video that never plays keeps it
		// polling.
		if (!finished)
			owner.activity.splashVideo.postDelayed(this, 25);
	}

}
