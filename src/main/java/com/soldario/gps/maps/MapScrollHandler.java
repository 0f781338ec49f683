/*
 * Handles map scroll callbacks for MapLayout. Each scroll position is forwarded to the layout's
 * listener. When a scroll ends after a user gesture, the layout's current center is stored as the
 * moved position.
 */
package com.soldario.gps.maps;

import com.soldario.listeners.ZoomListener;

class MapScrollHandler implements ZoomListener {
	final MapLayout layout;

	MapScrollHandler(MapLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScrollEnded(int latitudeE6, int longitudeE6) {
		if (layout.moved) {
			layout.saveMapCenter();
		}
	}

	@Override
	public void onScroll(int latitudeE6, int longitudeE6) {
		if (layout.layoutListener != null) {
			layout.layoutListener.onScrolled(latitudeE6, longitudeE6);
		}
	}
}
