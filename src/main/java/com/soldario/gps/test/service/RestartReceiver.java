/*
 * Handles the restart broadcast by resuming recording into the last-used activity without clearing
 * its points. The path list is created only if absent, and pointIndex and totalDistance keep their
 * values. It sets recording state 1 and rechecks the pressure sensor. When no activity is in
 * memory, it reloads one from the last_activity_id preference, then stores the id again under the
 * recording and last keys. The altitude extremes come from that activity, while the climb and
 * descent counters restart at zero.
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

public class RestartReceiver extends BroadcastReceiver {

	final RecordingService service;
	
    public RestartReceiver(RecordingService service) {
        this.service = service;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
    	if (RecordingService.currentPaths == null)
    		RecordingService.currentPaths = new ArrayList<TrackPoint>();
    	RecordingService.recordingState = 1;
		RecordingService.hasPressureSensor = GpsService.isPressureSensorAvailable();
		SQLiteDatabase db = null;
		// -1 means no id is stored. The database is then skipped, and only an activity already in
		// memory can go on.
		long activityId = RecordingService.preferences.getLong(
				"last_activity_id",
				-1);
		if (activityId != -1) {
			// Reload the activity before its id is stored again
			if (RecordingService.currentActivity == null) {
				try {
					db = RecordingService.openDatabase();
					RecordingService.currentActivity = RecordingService.activityDao.getById(activityId);
				}
				catch (SQLException e) {
					GpsLogger.info("RecordingService", "start04", "          - creating newActivity ERRORE ERRORE ERRORE\n" + e.toString() + "\n\n");
					GpsLogger.error("RecordingService", "start04", "          - creating newActivity ERRORE ERRORE ERRORE\n" + e.toString() + "\n\n");
				}
				finally {
					RecordingService.closeDatabase(db);
				}
			}
			// No such activity: nothing to record into
			if (RecordingService.currentActivity == null)
				return;
			SharedPreferences.Editor editor = RecordingService.preferences.edit();
			editor.putLong("recording_activity_id", RecordingService.currentActivity.getId());
			editor.putLong("last_activity_id", RecordingService.currentActivity.getId());
			editor.commit();
		}
		// Also covers a missing preference with nothing in memory, so the altitude copy never
		// reads a null activity.
		if (RecordingService.currentActivity == null)
			return;
		// Minimum and maximum carry over from the activity, while the up and down totals below
		// start again from zero.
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
