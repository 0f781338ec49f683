/*
 * On a waypoint row selection, stores that waypoint in the activity, rebuilds the secondary menu
 * with the eight waypoint actions MarkerMenuListener handles, shows it over the container view,
 * and closes the main menu if open.
 */
package com.soldario.gps.test.ui;

import com.soldario.gps.test.adapter.WaypointSelectListener;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;

class WaypointAdapterListener implements WaypointSelectListener {
	
	final MarkerActivity activity;
	
	WaypointAdapterListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRowSelected(int rowIndex) {
		try {
			activity.waypoint = activity.waypoints.get(rowIndex);
			boolean tracking = false;
			boolean hasAudio = false;
			
			// Update context menu based on status and reveal
			if (GpsService.isTracking() && GpsService.getWaypointId() == 
					activity.waypoint.getId()) tracking = true;
			if (activity.waypoint.getAudioFile() != null) hasAudio = true;
			
			activity.secondaryMenu.dismiss();
			activity.secondaryMenu.clearItems();
			activity.secondaryMenu.addItem(101, 
					R.string.menu_waypoint_showonmap, "");
			// Go-to and stop, and add and remove audio, get opposite trailing flags, so only one
			// of each pair is passed true.
			activity.secondaryMenu.addItem(102, 
					R.string.menu_waypoint_gotowaypoint, "", !tracking);
			activity.secondaryMenu.addItem(103, 
					R.string.menu_waypoint_stopgoingto, "", tracking);
			activity.secondaryMenu.addItem(104, 
					R.string.menu_waypoint_share, "");
			activity.secondaryMenu.addItem(105, 
					R.string.menu_waypoint_modify, "");
			activity.secondaryMenu.addItem(106, 
					R.string.menu_waypoint_delete, "");
			activity.secondaryMenu.addItem(107, 
					R.string.menu_waypoint_addaudiofile, "", !hasAudio);
			activity.secondaryMenu.addItem(108, 
					R.string.menu_waypoint_removeaudiofile, "", hasAudio);
			activity.secondaryMenu.setTitle(activity.waypoint.getTitle());
			activity.secondaryMenu.show(activity.findViewById(R.id.container));
			if (activity.mainMenu.isShowing()) {
				activity.mainMenu.dismiss();
			}
		} catch (Exception ex) {
			// Ignored
		}
	}
}
