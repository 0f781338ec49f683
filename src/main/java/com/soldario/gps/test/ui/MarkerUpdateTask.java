/*
 * Saves an edited waypoint in the background, then on the UI thread reloads and shows the waypoint
 * list.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;

class MarkerUpdateTask extends AsyncTask<Waypoint, Void, Boolean> {

	final MarkerActivity activity;
	
	MarkerUpdateTask(MarkerActivity markerActivity) {
		this.activity = markerActivity;
	}

	@Override
	protected Boolean doInBackground(Waypoint... params) {
		Waypoint marker = params[0];
		PointDao pointDao = new PointDao(activity.getApplicationContext());
		pointDao.update(marker);
		pointDao.close();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.loadWaypoints();
		activity.showWaypointList();
		// This reads activity.waypoint rather than the task parameter, so it depends on the
		// activity still holding the saved waypoint; speech equal to 1 passes that waypoint to
		// GpsService.replaceWaypoint.
		if (activity.waypoint.getSpeech().intValue() == 1) {
			GpsService.replaceWaypoint(activity.waypoint);
		}
	}

}
