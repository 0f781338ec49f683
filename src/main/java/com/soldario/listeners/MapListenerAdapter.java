/*
 * Relays scroll and scroll-end positions from the maps layer to the owning MapHost's mapListener,
 * passing the latitude and longitude ints unchanged. It does nothing while that listener is null.
 */
package com.soldario.listeners;

import com.soldario.gps.maps.ScrollListener;

class MapListenerAdapter implements ScrollListener {
	final MapHost owner;
	MapListenerAdapter(MapHost owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(int latitudeE6, int longitudeE6) {
		if (owner.mapListener != null) {
			owner.mapListener.onScroll(latitudeE6, longitudeE6);
		}
	}

	@Override
	public void onScrollEnded(int latitudeE6, int longitudeE6) {
		if (owner.mapListener != null) {
			owner.mapListener.onScrollEnded(latitudeE6, longitudeE6);
		}
	}
}
