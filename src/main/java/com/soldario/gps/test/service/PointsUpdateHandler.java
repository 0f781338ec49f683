/*
 * Rebuilds GpsService's waypoint alerts from a List of Waypoint sent as message.obj. The list is
 * first replaced with an empty one, then each point is added through addWaypoint in order.
 */
package com.soldario.gps.test.service;

import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

class PointsUpdateHandler extends Handler {

    @Override
    public void handleMessage ( Message message ) {
        List<Waypoint> points = (List<Waypoint>) message.obj;
        GpsService.waypointAlerts = new ArrayList<>();
        for ( int i = 0; i < points.size(); i++ ) GpsService.addWaypoint ( points.get(i) );
    }
}
