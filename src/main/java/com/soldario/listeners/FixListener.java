/*
 * Callback interface for reacting when a waypoint's map marker is tapped.
 */
package com.soldario.listeners;

import com.soldario.gps.test.model.Waypoint;

public interface FixListener {	
	public void onMarkerTapped(Waypoint point);
}
