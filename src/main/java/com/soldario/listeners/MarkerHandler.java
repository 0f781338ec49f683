/*
 * Delivers each Waypoint message, on the Looper it was bound to, to the owning MapHost's marker
 * listener, or drops it when none is set.
 */
package com.soldario.listeners;

import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.model.Waypoint;

/**
 * ハンドラー（内部用）
 */
class MarkerHandler extends Handler {
    final MapHost manager;

    MarkerHandler(MapHost manager) {
        this.manager = manager;
    }

    /**
     * メッセージ
     *
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold a Waypoint, or this cast throws.
        Waypoint way = (Waypoint) msg.obj;
        if (manager.markerListener != null)
            manager.markerListener.onMarkerTapped(way);
    }
}
