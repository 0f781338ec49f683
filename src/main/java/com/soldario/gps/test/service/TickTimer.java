/*
 * Per-second timer: start makes a Handler on the calling thread and posts TickTask at once, which
 * reposts itself and calls the listener; stop cancels pending posts.
 */
package com.soldario.gps.test.service;

import android.os.Handler;

public class TickTimer {

	protected TickListener listener;

	Runnable tickTask = new TickTask(this);
	Handler handler = null;
	/**
	 * Start of the last notified second in ms; 0 before the first tick.
	 */
	long lastTick = 0;

	public TickTimer() {
	}

	public TickTimer(TickListener listener) {
		this();
		setListener(listener);
	}

	final void notifyTick() {
		if (listener != null)
			listener.onTimeTick(lastTick);
	}

	public void setListener(TickListener listener) {
		this.listener = listener;
	}
	
	public void start() {
		handler = new Handler();
		handler.postDelayed(tickTask, 0);
	}
	
	public void stop() {
		// Needs a prior start, since handler is null otherwise.
		handler.removeCallbacks(tickTask);
		handler = null;
	}

}
