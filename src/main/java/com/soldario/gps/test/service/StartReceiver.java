/*
 * Handles the start broadcast by beginning a fresh activity. It clears the in-memory path, point
 * index and distance, sets recording state 1 and records whether a pressure sensor exists. It then
 * creates the activity row through activityDao, passing that flag, and saves its id as both the
 * recording and the last activity. On success the altitude extremes are copied from the new
 * activity and the climb and descent counters reset.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.listeners.TrackPoint;
import com.soldario.utilities.GpsLogger;

import java.util.ArrayList;

public class StartReceiver extends BroadcastReceiver {

	final RecordingService service;
	
    public StartReceiver(RecordingService service) {
        this.service = service;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
    	RecordingService.currentPaths = new ArrayList<TrackPoint>();
    	RecordingService.pointIndex = 0;
    	RecordingService.totalDistance = 0;
    	RecordingService.recordingState = 1;
		RecordingService.hasPressureSensor = GpsService.isPressureSensorAvailable();
		SQLiteDatabase db = null;
		try {
			// openDatabase runs first so activityDao exists before createActivity is called.
			db = RecordingService.openDatabase();
			RecordingService.currentActivity = RecordingService.activityDao.createActivity(RecordingService.hasPressureSensor);
			// Not created: nothing to record into
			if (RecordingService.currentActivity == null)
				return;
			SharedPreferences.Editor editor = RecordingService.preferences.edit();
			editor.putLong("recording_activity_id", RecordingService.currentActivity.getId());
			editor.putLong("last_activity_id", RecordingService.currentActivity.getId());
			editor.commit();
		}
		catch (SQLException e) {
			GpsLogger.error("RecordingService", "start04", "          - creating newActivity ERRORE ERRORE ERRORE\n" + e.toString() + "\n\n");
			RecordingService.currentActivity = null;
			return;
		}
		finally {
			RecordingService.closeDatabase(db);
		}
		// Reached only when the activity was created and its id committed.
		RecordingService.minAltitudeGpsE1 = RecordingService.currentActivity.getMinAltitudeGpsE1();
		RecordingService.maxAltitudeGpsE1= RecordingService.currentActivity.getMaxAltitudeGpsE1();
		RecordingService.minAltitudePsE1= RecordingService.currentActivity.getMinAltitudePsE1();
		RecordingService.maxAltitudePsE1= RecordingService.currentActivity.getMaxAltitudePsE1();
		RecordingService.upAltitudeGpsE1 = 0;
		RecordingService.dnAltitudeGpsE1= 0;
		RecordingService.upAltitudePsE1= 0;
		RecordingService.dnAltitudePsE1 = 0;
    }
}
