/*
 * Marks the recorded track as having lost its fix when a GPS state broadcast arrives. It refreshes
 * RecordingService.hasFix from GpsService. When there is no fix and the tracking state is 0 or 2,
 * it clears gpsStatus on the last stored point and on the last in-memory path point.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

public class GpsStateReceiver extends BroadcastReceiver {

	final RecordingService service;
	
	public GpsStateReceiver ( RecordingService aService ) {
		service = aService;
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		RecordingService.hasFix = GpsService.getGpsLevel() == 1;
		if(! RecordingService.hasFix && (GpsService.getTrackingState() == 0 || GpsService.getTrackingState() == 2) ) {
			// Only a point already stored with status 1 is rewritten, so repeated no-fix
			// broadcasts cause no further writes. Failures are ignored, and the database is still
			// closed.
			if (RecordingService.pointIndex > 0 && RecordingService.currentRecord != null && RecordingService.currentRecord.getGpsStatus() == 1) {
				RecordingService.currentRecord.setGpsStatus(0);
				SQLiteDatabase db = null;
				try {
					db = RecordingService.openDatabase();
					RecordingService.pathDao.update(RecordingService.currentRecord);
				} catch (Exception aException ) {
                } finally {
					RecordingService.closeDatabase(db);
				}
			}
			// The in-memory path is updated whether or not the database write succeeded, and a
			// null or empty list is skipped.
			if ( RecordingService.currentPaths != null && RecordingService.currentPaths.size() > 0 ) {
				RecordingService.currentPaths.get(RecordingService.currentPaths.size() - 1).setGpsStatus(0);
			}
		}
	}

}
