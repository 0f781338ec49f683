/*
 * Records one track point per broadcast while recording is active and folds it into the activity's
 * running totals. The current GpsService sample is always appended to the in-memory path. If it
 * moved at least 0.1 m from the last stored point, it is also saved as an ActivityDetail row, and
 * a successful insert advances pointIndex, total distance and the climb and descent sums. Altitude
 * extremes and the activity summary are then rewritten to the database. Coordinates are stored as
 * integer millionths of a degree; distances and altitudes are stored as integer tenths.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.listeners.TrackPoint;
import com.soldario.utilities.GpsLogger;

import java.util.Date;

public class LocationRecordReceiver extends BroadcastReceiver {

	final RecordingService service;
	
	public LocationRecordReceiver ( RecordingService aService ) {
		service = aService;
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		// Does nothing unless recordingState is 1 and both a current sample and a current activity
		// exist.
		if ( RecordingService.recordingState != 1 ) return;
		LocationSnapshot sample = GpsService.getCurrentSample();
		if ( sample == null ) return;
		if ( RecordingService.currentActivity == null ) return;
		// Degrees are scaled to millionths and truncated toward zero, so 45.1234567 becomes
		// 45123456.
		int lat = (int) (sample.getLatitude() * 1e6);
		int lon = (int) (sample.getLongitude() * 1e6);
		// Any gpsLevel other than 1, including the network level 3, is stored as 0.
		int level = GpsService.getGpsLevel() == 1 ? 1 : 0;
		int accuracyE1 = (int) (sample.getAccuracy() * 10);
		// The sample joins currentPaths before the movement check, so points later rejected as not
		// moving still appear here.
		RecordingService.currentPaths.add(new TrackPoint(lat, lon, level, null));
		
		int distanceE1 = 0;
		boolean recordable = true;
		float distance = 0;
		// When pointIndex is 0 or no stored sample exists yet, the point is recordable with
		// distance 0.
		if (RecordingService.pointIndex > 0 && RecordingService.lastRecordedSample != null ) {
			int lastLat = (int) (RecordingService.lastRecordedSample.getLatitude() * 1e6);
			int lastLon = (int) (RecordingService.lastRecordedSample.getLongitude() * 1e6);
			// Positions are compared at microdegree precision, and identical integers mean no
			// movement. Otherwise the metres from Location.distanceTo are truncated to tenths:
			// 0.09 m gives 0 and is dropped, while 0.25 m gives 2.
			if ( lat == lastLat && lon == lastLon ) {
				recordable = false;
			} else {
				distance = sample.distanceTo ( RecordingService.lastRecordedSample );
				distanceE1 = (int) (distance * 10.0);
				recordable = distanceE1 >= 1;
			}
		}
		if ( recordable ) {
			RecordingService.currentRecord = new ActivityDetail();
			RecordingService.currentRecord.setActivityId(RecordingService.currentActivity.getId());
			// Time is stored in whole seconds since the epoch.
			RecordingService.currentRecord.setTime(new Date().getTime()/1000);
			RecordingService.currentRecord.setLatitudeE6(lat);
			RecordingService.currentRecord.setLongitudeE6(lon);
			RecordingService.currentRecord.setDistanceE1(distanceE1);
			RecordingService.currentRecord.setAltitudeGpsE1( (int)(sample.getAltitude() * 10) );
			RecordingService.currentRecord.setAltitudePsE1( (int)(sample.getPressureAltitude() * 10) );
			RecordingService.currentRecord.setGpsStatus(1);
			// The sent field receives the fix accuracy in tenths of a metre.
			RecordingService.currentRecord.setSent(accuracyE1);
			SQLiteDatabase db = null;
			try {
		        db = RecordingService.openDatabase();
			    // Only a successful insert advances lastRecordedSample, totalDistance and
			    // pointIndex. After a false return or an exception, the next point is still
			    // measured from the last stored one.
			    if ( RecordingService.pathDao.insert(RecordingService.currentRecord) ) {
					RecordingService.lastRecordedSample = sample;
					RecordingService.totalDistance += distance;
					if ( RecordingService.pointIndex > 0 ) {
						// Climb and descent are summed separately, and descent accumulates
						// negative values. Altitudes of 1000, 1050 and 1020 give an up sum of 50
						// and a down sum of -30.
						int deltaGps = RecordingService.currentRecord.getAltitudeGpsE1() - RecordingService.lastAltitudeGpsE1;
						int deltaPs = RecordingService.currentRecord.getAltitudePsE1() - RecordingService.lastAltitudePsE1;
						if ( deltaGps >= 0 ) RecordingService.upAltitudeGpsE1 += deltaGps;
						else RecordingService.dnAltitudeGpsE1 += deltaGps;
						if ( deltaPs >= 0 ) RecordingService.upAltitudePsE1 += deltaPs;
						else RecordingService.dnAltitudePsE1 += deltaPs;
					} else {
						RecordingService.currentRecord.setDistanceE1(0);
					}
					RecordingService.pointIndex++;
			    } else {
                    GpsLogger.info("RecordingService", "gpsloc13", "                              - registrazione detailBean NON OK - ERRORE ERRORE ERRORE");
			    }
			} catch (SQLException exc){
                GpsLogger.info("RecordingService", "gpsloc14", "                              - registrazione detailBean ERRORE ERRORE ERRORE\n" + exc.toString() + "\n\n" );
                GpsLogger.error("RecordingService", "gpsloc14", "                              - registrazione detailBean ERRORE ERRORE ERRORE\n" + exc.toString() + "\n\n" );
		    } finally {
				RecordingService.closeDatabase(db);
			}
			// This part sits outside the insert's try block, so the altitude baselines and
			// extremes follow every recordable point even when the insert failed.
			RecordingService.lastAltitudeGpsE1 = RecordingService.currentRecord.getAltitudeGpsE1();
			RecordingService.lastAltitudePsE1 = RecordingService.currentRecord.getAltitudePsE1();
			// The extremes can only widen from whatever values RecordingService started them at.
			if ( RecordingService.minAltitudeGpsE1 > RecordingService.currentRecord.getAltitudeGpsE1() ) RecordingService.minAltitudeGpsE1 = RecordingService.currentRecord.getAltitudeGpsE1();
			if ( RecordingService.maxAltitudeGpsE1 < RecordingService.currentRecord.getAltitudeGpsE1() ) RecordingService.maxAltitudeGpsE1 = RecordingService.currentRecord.getAltitudeGpsE1();
			if ( RecordingService.minAltitudePsE1 > RecordingService.currentRecord.getAltitudePsE1() ) RecordingService.minAltitudePsE1 = RecordingService.currentRecord.getAltitudePsE1();
			if ( RecordingService.maxAltitudePsE1 < RecordingService.currentRecord.getAltitudePsE1() ) RecordingService.maxAltitudePsE1 = RecordingService.currentRecord.getAltitudePsE1();
            RecordingService.currentActivity.setNumPoints(RecordingService.pointIndex);
            RecordingService.currentActivity.setEndTime(RecordingService.currentRecord.getTime());
            RecordingService.currentActivity.setDistanceE1( (int) (RecordingService.totalDistance * 10.0) );
            RecordingService.currentActivity.setMinAltitudeGpsE1( RecordingService.minAltitudeGpsE1 );
            RecordingService.currentActivity.setMaxAltitudeGpsE1( RecordingService.maxAltitudeGpsE1 );
            RecordingService.currentActivity.setMinAltitudePsE1( RecordingService.minAltitudePsE1 );
            RecordingService.currentActivity.setMaxAltitudePsE1( RecordingService.maxAltitudePsE1 );
            RecordingService.currentActivity.setUpAltitudeGpsE1( RecordingService.upAltitudeGpsE1 );
            RecordingService.currentActivity.setDnAltitudeGpsE1( RecordingService.dnAltitudeGpsE1 );
            RecordingService.currentActivity.setUpAltitudePsE1( RecordingService.upAltitudePsE1 );
            RecordingService.currentActivity.setDnAltitudePsE1( RecordingService.dnAltitudePsE1 );
            RecordingService.currentActivity.setEndLatitudeE6(lat);
            RecordingService.currentActivity.setEndLongitudeE6(lon);
            // Start coordinates are filled once, from the first recordable point that reaches
            // here, and are never overwritten.
            if ( RecordingService.currentActivity.getStartLatitudeE6() == null )
            	RecordingService.currentActivity.setStartLatitudeE6(lat);
            if ( RecordingService.currentActivity.getStartLongitudeE6() == null )
            	RecordingService.currentActivity.setStartLongitudeE6(lon);
            // Average speed is replaced on every point. Max speed in tenths is stored only when it
            // exceeds the saved value, so it never decreases.
            float speed = UnitFormat.nonNullOrZero ( GpsService.getAverageSpeed() );
            RecordingService.currentActivity.setAvgSpeedE1((int) ( speed * 10.0 ) );
            int maxSpeedE1 = (int) ( UnitFormat.nonNullOrZero ( GpsService.getMaxSpeed() ).floatValue() * 10.0 );
            if ( RecordingService.currentActivity.getMaxSpeedE1() < maxSpeedE1 )
            	RecordingService.currentActivity.setMaxSpeedE1(maxSpeedE1);
            // The database is reopened because the previous block closed it. An update count other
            // than 1 is only logged.
            try {
		        db = RecordingService.openDatabase();
		        if ( 1 == RecordingService.activityDao.update(RecordingService.currentActivity))
                    GpsLogger.info("RecordingService", "gpsloc16", "                              - update activityBean OK");
		        else
                    GpsLogger.info("RecordingService", "gpsloc17", "                              - update activityBean NON OK - ERRORE ERRORE ERRORE");
			} catch (SQLException exc){
                GpsLogger.info("RecordingService", "gpsloc18", "                              - update activityBean ERRORE ERRORE ERRORE\n" + exc.toString() + "\n\n" );
                GpsLogger.error("RecordingService", "gpsloc18", "                              - update activityBean ERRORE ERRORE ERRORE\n" + exc.toString() + "\n\n" );
			} finally {
				RecordingService.closeDatabase(db);
			}
		}
	}

}
