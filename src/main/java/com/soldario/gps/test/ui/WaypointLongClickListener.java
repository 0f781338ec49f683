/*
 * A long press speaks the trimmed title and notes with the marker's audio file through
 * GpsService.speakAlert, or shows a red toast instead when the trimmed title is empty.
 */
package com.soldario.gps.test.ui;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;

class WaypointLongClickListener implements OnLongClickListener
{

	final ShowWaypointActivity activity;
	
	WaypointLongClickListener(ShowWaypointActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		String title = activity.titleEdit.getText().toString().trim();
		String notes = activity.notesEdit.getText().toString().trim();
		if (UnitFormat.orEmpty(title).length() == 0)
			UnitFormat.showRedToast(activity.getApplicationContext(), R.string.error_no_waypoint_title);
		else
			GpsService.speakAlert(title, notes, activity.marker.getAudioFile());
		// Returning true consumes the long press.
		return true;
	}

}
