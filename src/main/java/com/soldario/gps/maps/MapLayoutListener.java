/*
 * Callbacks that MapLayout and its handlers send to the map's owner. Coordinates are in
 * microdegrees, and onTapLocation fires after a one-second press.
 */
package com.soldario.gps.maps;

import com.soldario.gps.test.model.Waypoint;

public interface MapLayoutListener {
	void onMapMoved();

	void onTapLocation(int latitudeE6, int longitudeE6);

	void onItemTapped(Waypoint item, boolean showAllWayPoints);

	void onZoomChanged(int newZoom, int maxZoom);

	void onSizeChanged(int w, int h);

	void onScrolled(int latitudeE6, int longitudeE6);
}
