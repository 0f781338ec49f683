/*
 * Passes distance events from the maps layer to the owning MapHost's pathListener, sending the
 * total distance when points change and the given distance otherwise. It does nothing while no
 * listener is set.
 */
package com.soldario.listeners;

import com.soldario.gps.maps.DistanceListener;

class LocationListenerAdapter implements DistanceListener {
	final MapHost owner;
	
	LocationListenerAdapter(MapHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPointsChanged() {
		if (owner.pathListener != null) {
			owner.pathListener.onFloatValue(owner.getTotalDistance());
		}
	}

	@Override
	public void onDistanceChanged(double d) {
		if (owner.pathListener != null) {
			owner.pathListener.onDoubleValue(d);
		}
	}
}
