/*
 * Loads a stored activity by id, on an AsyncTask background thread, as the external activity. It
 * copies the activity's colour into externalPathColor and fills completedPaths with its track
 * points. Points collect in loadingPaths and are handed to completedPaths, followed by a
 * path-completed broadcast. The hand-off and broadcast also run after a caught exception. Percent
 * progress goes out from the loop and is rebroadcast by reportProgress on the main thread.
 */
package com.soldario.gps.test.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.listeners.TrackPoint;

import java.util.ArrayList;

public class LoadStoredPathsTask extends AsyncTask<Long, Integer, Void> {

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

		// completedPaths is emptied at once, so a previously shown external path disappears while
		// loading.
		RecordingService.completedPaths = new ArrayList<TrackPoint>();
		RecordingService.loadingPaths = new ArrayList<TrackPoint>();
		try {
			db = RecordingService.openDatabase();
			RecordingService.externalActivity = RecordingService.activityDao.getById(activityId);
			// If getById yields null, the exception from this call is caught below and an empty
			// list is handed over.
			RecordingService.externalPathColor = RecordingService.externalActivity.getColor(); 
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
				// With 50 rows each point adds 2 percent. Publishing only on change keeps updates
				// to at most 101.
				int progress = loaded * 100 / count;
				if (oldProgress != progress) {
					publishProgress(progress);
					oldProgress = progress;
				}
			}
		}
		catch (Exception e) {
			// Any points read before the failure become the external path.
			RecordingService.completedPaths = RecordingService.loadingPaths;
			RecordingService.loadingPaths = null;

			RecordingService.broadcastPathCompleted();

			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
			RecordingService.closeDatabase(db);
		}
		RecordingService.completedPaths = RecordingService.loadingPaths;
		RecordingService.loadingPaths = null;

		RecordingService.broadcastPathCompleted();

		return null;
	}

	protected void reportProgress(Integer... params) {
		RecordingService.broadcastProgress(params[0]);
	}

}
