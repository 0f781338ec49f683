/*
 * Takes a waypoint from message.obj and repeats the tap handling for it, with false as the second
 * argument, but only when its E6 latitude and longitude both equal those of the map's selected
 * waypoint.
 */
package com.soldario.gps.test.ui;

import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.model.Waypoint;

class MarkerUpdateHandler extends Handler {

	final ShowMapActivity activity;
	
	MarkerUpdateHandler(ShowMapActivity showMapActivity) {
		super();
		this.activity = showMapActivity;
	}

	public void handleMessage(Message message) {
		Waypoint waypoint = (Waypoint) message.obj;
		// The coordinates are compared as ints, so only an exact match passes.
		if (activity.selectedWaypoint.getLatitudeE6().intValue() == waypoint
				.getLatitudeE6().intValue()
				&& activity.selectedWaypoint.getLongitudeE6().intValue() == waypoint
						.getLongitudeE6().intValue()) {
			activity.mapLayoutListener.onItemTapped(
					waypoint, false);
		}
	}
}
