package com.soldario.listeners;

import com.soldario.gps.maps.ScrollListener;

class MapListenerAdapter implements ScrollListener {
	final MapHost owner;
	MapListenerAdapter(MapHost owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(int x, int y) {
		if (owner.mapListener != null) {
			owner.mapListener.onScroll(x,y);
		}
	}

	@Override
	public void onScrollEnded(int x, int y) {
		if (owner.mapListener != null) {
			owner.mapListener.onScrollEnded(x,y);
		}
	}
}
