/*
 * Handles a tap on the map crosshair: it appends the current map center as a recorded point,
 * redraws the map and shows the path's total distance with its unit.
 */
package com.soldario.gps.test.ui;

import android.view.View;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

class CrosshairClickListener implements View.OnClickListener {
	final ShowMapActivity activity;

	CrosshairClickListener(ShowMapActivity showMapActivity) {
		this.activity = showMapActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_crosshair: {
			activity.mapLayout
					.getMapHost()
					.addRecordedPoint(activity.centerLatE6, activity.centerLonE6);
			activity.mapLayout.invalidateMap();
			float val = activity.mapLayout.getMapHost().getTotalDistance();
			String chDistance = UnitFormat.formatDistance(
					activity.getApplicationContext(), Float.valueOf(val));
			String chUnit = UnitFormat.distanceUnit(
					activity.getApplicationContext(), Float.valueOf(val));
			// Value and unit are formatted separately from the same distance and then joined with
			// a space.
			activity.chDistanceText.setText(chDistance + " " + chUnit);
			break;
		}
		default:
			break;
		}
	}
}
