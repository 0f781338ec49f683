/*
 * Forwards osmdroid item gestures to the typed allow methods, casting each item to OverlayItem;
 * the returned flag tells the overlay whether the gesture was handled.
 */
package com.soldario.gps.maps;

import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Item gesture listener used by the flag overlay.
 */

class TapListener implements OnItemGestureListener {

	@Override
    public boolean onItemLongPress(int index, Object item) {
        // The cast throws ClassCastException if the overlay holds items that are not OverlayItem.
        return allowLongPress(index, (OverlayItem) item);
    }

    public boolean allowTap(int index, OverlayItem item) {
        return true;
    }

    @Override
    public boolean onItemSingleTapUp(int index, Object item) {
        return allowTap(index, (OverlayItem) item);
    }

    public boolean allowLongPress(int index, OverlayItem item) {
        return false;
    }
}
