/*
 * Handles taps on the add-marker view by reading the current GPS sample and fix source from
 * GpsService, then starting a new waypoint or, with no sample yet, showing a red toast.
 */
package com.soldario.gps.test.ui;

import android.view.View;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;

/**
 * Adds a waypoint using current GPS data
 */
class AddMarkerListener implements View.OnClickListener {
	
	final MarkerActivity activity;
	
	AddMarkerListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Any other view id is ignored.
		switch (view.getId()) {
		case R.id.tvAddMarker:
			LocationSnapshot snapshot = GpsService.getCurrentSample();
			int state = GpsService.getFixSource();
			if (snapshot == null) {
				// Need a valid fix first
				UnitFormat.showRedToast(activity.getApplicationContext(), 
						R.string.error_gps_fix);
			} else {
				activity.startNewWaypoint(snapshot, state);
			}
			break;
		}
	}
}
