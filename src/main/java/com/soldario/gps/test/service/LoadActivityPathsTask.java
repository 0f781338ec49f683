/*
 * Loads one stored activity and its track points by activity id on an AsyncTask background thread,
 * writing into RecordingService's static fields. Points gather in loadingPaths and are then handed
 * to currentPaths, followed by a path-completed broadcast. The same hand-off also runs when an
 * exception is caught, so listeners still get a completion. Percent progress is published from the
 * read loop and relayed as a broadcast by reportProgress on the main thread.
 */
package com.soldario.gps.test.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.listeners.TrackPoint;

import java.util.ArrayList;

public class LoadActivityPathsTask extends AsyncTask<Long, Integer, Void> {

	@Override
	protected Void doInBackground(Long... params) {
		return loadPaths(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	/*
	 *  Helper methods
	 */

	protected Void loadPaths(Long... params) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		long activityId = params[0].intValue();
		// Both lists are replaced up front, so currentPaths stays empty until loading ends.
		RecordingService.currentPaths = new ArrayList<TrackPoint>();
		RecordingService.loadingPaths = new ArrayList<TrackPoint>();
		try {
			db = RecordingService.openDatabase();
			RecordingService.currentActivity = RecordingService.activityDao.getById(activityId);
			cursor = RecordingService.pathDao.getByActivityId(activityId);
			int count = cursor.getCount();
			int loaded = 0;
			int oldProgress = -1;
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				ActivityDetail d = RecordingService.pathDao.fromCursor(cursor);
				TrackPoint tp = new TrackPoint(
						d.getLatitudeE6(),
						d.getLongitudeE6(),
						d.getGpsStatus(),
						d.getType());
				RecordingService.loadingPaths.add(tp);
				loaded++;
				// Integer percent of rows read. Publishing only on change caps updates at 101.
				// With 300 rows, rows 1 and 2 give 0 and row 3 gives 1.
				int progress = loaded * 100 / count;
				if (oldProgress != progress) {
					publishProgress(progress);
					oldProgress = progress;
				}
			}
		}
		catch (Exception e) {
			// Points read before the failure are still handed over as the current path.
			RecordingService.currentPaths = RecordingService.loadingPaths;
			RecordingService.loadingPaths = null;

			RecordingService.broadcastPathCompleted();

			return null;
		}
		finally {
			// On the failure path this runs after the completion broadcast. On success it runs
			// before the hand-off below, so the cursor and database are already closed when
			// listeners are told.
			if (cursor != null)
				cursor.close();
			RecordingService.closeDatabase(db);
		}
		RecordingService.currentPaths = RecordingService.loadingPaths;
		RecordingService.loadingPaths = null;

		RecordingService.broadcastPathCompleted();

		return null;
	}

	protected void reportProgress(Integer... params) {
		RecordingService.broadcastProgress(params[0]);
	}

}
