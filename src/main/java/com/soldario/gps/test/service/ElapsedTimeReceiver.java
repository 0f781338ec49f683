/*
 * Keeps the stored activity row current on each elapsed-time broadcast while recording is active.
 * It copies GpsService's elapsed distance and time, plus the wall clock, into
 * RecordingService.currentActivity, then writes that row through activityDao between openDatabase
 * and closeDatabase.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.utilities.GpsLogger;

import java.util.Calendar;

public class ElapsedTimeReceiver extends BroadcastReceiver {

	final RecordingService service;
	
	public ElapsedTimeReceiver ( RecordingService aService ) {
		service = aService;
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		GpsLogger.info("RecordingService", "stop01", "ElapsedTimeReceiver.onReceive");
		// Returns without touching the row unless recordingState is 1 and an activity exists.
		if (RecordingService.recordingState != 1) return;
		if (RecordingService.currentActivity == null) return;
    	long now = Calendar.getInstance().getTime().getTime();
		// Distance is kept in tenths and truncated, so 123.45 becomes 1234. Elapsed time and end
		// time are both converted from milliseconds to seconds.
		RecordingService.currentActivity.setDistanceE1((int) (GpsService.getElapsedDistance() * 10));
		RecordingService.currentActivity.setTotalTime(GpsService.getElapsedTime() / 1000);
		RecordingService.currentActivity.setEndTime(now / 1000);
		// Database errors are dropped silently. closeDatabase runs in finally even when
		// openDatabase threw and db is still null.
		SQLiteDatabase db = null;
		try {
			db = RecordingService.openDatabase();
			RecordingService.activityDao.update(RecordingService.currentActivity);
		} catch (Exception aException){
		} finally {
			RecordingService.closeDatabase(db);
		}
	}

}
