/*
 * Delivers a callback once per wall-clock second. start creates a Handler and posts a Runnable.
 * Each run reschedules itself for the next whole-second boundary and, when the second has changed
 * since the last run, passes the time truncated to the second to the OnChangeListener. stop
 * removes pending runs and expects start to have been called first.
 */
package com.soldario.gps.test.service;

import android.os.Handler;

import com.soldario.utilities.GpsLogger;

import java.util.Date;

public class CurrentTimeManager {
	private static final int TIME_UPDATE_INTERVAL = 1000;

	public CurrentTimeManager() {
	}

	public CurrentTimeManager(OnChangeListener onChangeListener) {
		this();
		setOnChangeListener(onChangeListener);
	}

	protected OnChangeListener onChangeListener;
	private Runnable updateTask = new Runnable() {
		public void run() {
			try {

				long time = (new Date()).getTime();
				// For example, time ending in 12345 ms gives time_out ending 12000 and a delay n
				// of 655 ms. The repost happens before send, so a listener exception does not stop
				// later ticks.
				long time_out = time - (time % 1000);
				int n = (TIME_UPDATE_INTERVAL - (int) (time % 1000));

				updateHandler.postDelayed(updateTask, n); // go again in n
															// milliseconds

				if (CurrentTimeManager.this.time != time_out) {
					CurrentTimeManager.this.time = time_out;
					send();
				}

			} catch (Exception e) {
				Thread.currentThread().interrupt();
				GpsLogger.error("GpsService", "E22",
						"currentTimeUpdateTask: " + e.toString());
			}
		}
	};

	private Handler updateHandler = null;
	private long time = 0;

	public void start() {
		updateHandler = new Handler();
		updateHandler.postDelayed(updateTask, 0);
	}

	public void stop() {
		updateHandler.removeCallbacks(updateTask);
		updateHandler = null;
	}

	private void send() {
		if (onChangeListener != null)
			onChangeListener.onTimeChange(time);
	}

	public static interface OnChangeListener {
		public abstract void onTimeChange(long time);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
}
