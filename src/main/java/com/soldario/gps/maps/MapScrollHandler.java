package com.soldario.gps.maps;

import com.soldario.listeners.ZoomListener;

class MapScrollHandler implements ZoomListener {
	final MapLayout layout;

	MapScrollHandler(MapLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onZoomIn(int itemsOnScreen, int itemsInOverlay) {
		if (layout.moved) {
			layout.saveMapCenter();
		}
	}

	@Override
	public void onZoomOut(int itemsOnScreen, int itemsInOverlay) {
		if (layout.layoutListener != null) {
			layout.layoutListener.onScrolled(itemsOnScreen, itemsInOverlay);
		}
	}
}
