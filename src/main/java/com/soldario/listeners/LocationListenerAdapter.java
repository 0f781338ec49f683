package com.soldario.listeners;

import com.soldario.gps.maps.DistanceListener;

class LocationListenerAdapter implements DistanceListener {
	final MapHost owner;
	
	LocationListenerAdapter(MapHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPointsChanged() {
		if (owner.listener != null) {
			owner.listener.onFixReceived(owner.locationSource.getWaypoint());
		}
	}

	@Override
	public void onDistanceChanged(double d) {
		if (owner.listener != null) {
			owner.listener.onDoubleValue(d);
		}
	}
}
