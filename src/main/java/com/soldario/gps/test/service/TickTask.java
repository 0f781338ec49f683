/*
 * Self-rescheduling runnable driving TickTimer: each run reposts itself at the next second
 * boundary and notifies the listener only when the second changed.
 */
package com.soldario.gps.test.service;

import com.soldario.utilities.GpsLogger;

import java.util.Date;

class TickTask implements Runnable {

	final TickTimer timer;

	TickTask(TickTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		try {
			long time = new Date().getTime();
			// Truncates to the second's start, e.g. 12345678 becomes 12345000.
			long current = time / 1000 * 1000;
			int delay = (int) (time % 1000);
			// 678 ms into the second gives a 322 ms delay.
			delay = 1000 - delay;
			timer.handler.postDelayed(timer.tickTask, delay);
			// An early run within an already-notified second sends no duplicate tick.
			if (timer.lastTick != current) {
				timer.lastTick = current;
				timer.notifyTick();
			}

		}
		catch (Exception e) {
			Thread.currentThread().interrupt();
			GpsLogger.error("GpsService", "E22", "currentTimeUpdateTask: " + e.toString());
		}
	}
}
