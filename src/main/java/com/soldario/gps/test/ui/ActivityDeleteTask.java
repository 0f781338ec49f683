/*
 * Deletes a stored activity record off the UI thread, then clears the recording paths and
 * preference entries that still refer to that record, and finally reloads and shows the activity
 * list on the UI thread.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.service.RecordingService;

class ActivityDeleteTask extends AsyncTask<Activity2, Void, Boolean> {

	final MarkerActivity activity;
	
	ActivityDeleteTask(MarkerActivity markerActivity) {
		this.activity = markerActivity;
	}

	@Override
	protected Boolean doInBackground(Activity2... params) {
		Activity2 record = params[0];
		
		ActivityDao dao = new ActivityDao(activity.getApplicationContext());
		dao.deleteById(record.getId().longValue());
		// Both ids are read before either key is removed, so when one record id matches both keys,
		// both branches run.
		long ext = activity.prefs.getLong("external_activity_id", -1L);
		long orig = activity.prefs.getLong("last_activity_id", -1L);
		// Completed paths are cleared and the key removed only when the deleted record is the one
		// stored under external_activity_id.
		if (ext == record.getId().longValue()) {
			RecordingService.clearCompletedPaths();
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.remove("external_activity_id");
			editor.commit();
		}
		if (orig == record.getId().longValue()) {
			RecordingService.clearCurrentPaths();
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.remove("last_activity_id");
			editor.commit();
		}
		// Always returns true, and onPostExecute does not read the result.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.loadTrackActivities();
		activity.showTrackActivityList();
	}
	
}
