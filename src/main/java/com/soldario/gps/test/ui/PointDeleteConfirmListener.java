/*
 * Deletes the marker screen's current waypoint after confirmation: the removal runs in a
 * background task, then the dialog is closed and discarded.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;

class PointDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final MarkerActivity activity;
	
	PointDeleteConfirmListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Waypoints whose getSpeech value is 1 are also removed from GpsService by id first; all
		// others go only through the task.
		if (activity.waypoint.getSpeech() == 1) {
			GpsService.removeWaypoint(activity.waypoint.getId());					
		}
		new MarkerRemoveTask(activity).execute(new Waypoint[] {activity.waypoint});
		dialog.dismiss();
		activity.removeDialog(12);
	}
}
