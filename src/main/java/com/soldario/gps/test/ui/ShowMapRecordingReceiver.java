/*
 * On each broadcast, if the map and its host exist and RecordingService has at least one completed
 * path point, it recolours the external path and redraws. It then moves the map to the first point
 * and switches autocentering off and saves that.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldario.listeners.TrackPoint;
import com.soldario.gps.test.service.RecordingService;

import java.util.List;

public class ShowMapRecordingReceiver extends BroadcastReceiver
{

	final ShowMapActivity activity;
	
	public ShowMapRecordingReceiver(ShowMapActivity activity)
	{
		super();
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (activity.mapLayout != null && activity.mapLayout.getMapHost() != null)
		{
			List<TrackPoint> points = RecordingService.getCompletedPaths();
			if (points != null && points.size() > 0)
			{
				// The first completed point is the new map position; setMovedPosition comes before
				// recenterIfMoved so the recentre uses this position.
				int latitude = points.get(0).getLatitudeE6();
				int longitude = points.get(0).getLongitudeE6();
				activity.mapLayout.getMapHost().setExternalPathColor(RecordingService.getExternalPathColor());
				activity.mapLayout.getMapHost().refreshMap();
				activity.mapLayout.setMovedPosition(latitude, longitude);
				activity.mapLayout.recenterIfMoved();
				activity.mapLayout.setAutocenter(false);
				activity.mapLayout.saveAutocenter();
				activity.mapLayout.invalidateMap();
				activity.updateAutocenterButton();
			}
		}
	}
}
