/*
 * Forwards marker taps from MapHost to MapLayout's listener with showAllWayPoints set to false,
 * where plain map taps send true.
 */
package com.soldario.gps.maps;

import com.soldario.gps.test.model.Waypoint;
import com.soldario.listeners.FixListener;

class MapTapListener implements FixListener {
	final MapLayout layout;

	MapTapListener(MapLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onMarkerTapped(Waypoint item) {
		layout.layoutListener.onItemTapped(item, false);
	}
}
