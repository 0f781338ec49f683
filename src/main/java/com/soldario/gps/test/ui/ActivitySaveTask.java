/*
 * Saves the edited track activity off the UI thread. The title and notes are copied from the form
 * on the UI thread before the database update runs in the background. The success flag is then
 * posted to the activity's handler.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.service.RecordingService;

class ActivitySaveTask extends AsyncTask<Activity2, Void, Boolean> {

	final ShowActivityActivity activity;
	
	ActivitySaveTask(ShowActivityActivity showActivityActivity) {
		super();
		this.activity = showActivityActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.trackActivity.setTitle(activity.titleEdit.getText().toString());
		activity.trackActivity.setNotes(activity.notesEdit.getText().toString());
	}

	@Override
	protected Boolean doInBackground(Activity2... params) {
		boolean rs = false;
		Activity2 m = params[0];
		ActivityDao dao = new ActivityDao(activity.getApplicationContext());
		// Success means exactly one row was updated; zero or several rows give false.
		int count = dao.update(m);
		dao.close();
		if (count == 1)
			rs = true;
		long activityId = activity.prefs.getLong(
				"external_activity_id", -1L);
		// The recording service's path color changes only when this record's id matches the id
		// stored under external_activity_id.
		if (activityId == m.getId().longValue()) {
			RecordingService.setExternalPathColor(m
					.getColor().intValue());
		}
		return rs;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}

}
