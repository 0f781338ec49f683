/*
 * Clicking a view copies its Integer tag into the marker color and redraws the flag images, so
 * every view using this must carry an Integer tag.
 */
package com.soldario.gps.test.ui;

import android.view.View;
import android.view.View.OnClickListener;

class WaypointTagClickListener implements OnClickListener
{

	final ShowWaypointActivity activity;

	WaypointTagClickListener(ShowWaypointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Integer i = (Integer) v.getTag();
		activity.marker.setMarkerColor(Integer.valueOf(i.intValue()));
		activity.populateFlagImages();
	}
}
