/*
 * Removes a waypoint in the background, then reloads and shows the waypoint list on the UI thread.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;

class MarkerRemoveTask extends AsyncTask<Waypoint, Void, Boolean> {

	final MarkerActivity activity;
	
	MarkerRemoveTask(MarkerActivity markerActivity) {
		this.activity = markerActivity;
	}

	@Override
	protected Boolean doInBackground(Waypoint... params) {
		Waypoint marker = params[0];
		PointDao pointDao = new PointDao(activity.getApplicationContext());
		// A waypoint with status N is deleted outright; any other status keeps its row, but the
		// row is marked X and updated.
		if (marker.getStatus().equals("N")) {
			pointDao.deleteById(marker.getId().longValue());
		} else {
			marker.setStatus("X");
			pointDao.update(marker);
		}
		// The DAO is closed after either branch.
		pointDao.close();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.loadWaypoints();
		activity.showWaypointList();
	}

}
