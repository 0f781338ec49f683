/*
 * Long-press task that MapLayout posts one second after a touch down: it clears the pending tap,
 * then reports the touched point.
 */
package com.soldario.gps.maps;

class DelayedRefresh implements Runnable {
	final MapLayout layout;

	DelayedRefresh(MapLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		try {
			layout.stopLongPressTimer();
			layout.notifyTap(layout.touchX, layout.touchY);
		} catch (Exception e) {
			// stop the thread
			Thread.currentThread().interrupt();
		}
	}
}
