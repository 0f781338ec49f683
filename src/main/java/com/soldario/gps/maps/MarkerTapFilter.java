/*
 * Swallows single taps on overlay items and leaves long presses unhandled, so other handlers may
 * act on them.
 */
package com.soldario.gps.maps;

import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Item gesture listener for the distance markers
 */
class MarkerTapFilter implements OnItemGestureListener<OverlayItem> {

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        // Returning true marks the tap as handled.
        return true;
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        // Returning false leaves the long press unhandled.
        return false;
    }

}
