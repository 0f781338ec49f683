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
			if (GpsService.isTracking() && GpsService.getStartTime() == 
					activity.waypoint.getId()) tracking = true;
			if (activity.waypoint.getAudioFile() != null) hasAudio = true;
			
			activity.secondaryMenu.clear();
			activity.secondaryMenu.add(101, 
					R.string.menu_waypoint_showonmap, "");
			activity.secondaryMenu.add(102, 
					R.string.menu_waypoint_gotowaypoint, "", !tracking);
			activity.secondaryMenu.add(103, 
					R.string.menu_waypoint_stopgoingto, "", tracking);
			activity.secondaryMenu.add(104, 
					R.string.menu_waypoint_share, "");
			activity.secondaryMenu.add(105, 
					R.string.menu_waypoint_modify, "");
			activity.secondaryMenu.add(106, 
					R.string.menu_waypoint_delete, "");
			activity.secondaryMenu.add(107, 
					R.string.menu_waypoint_addaudiofile, "", !hasAudio);
			activity.secondaryMenu.add(108, 
					R.string.menu_waypoint_removeaudiofile, "", hasAudio);
			activity.secondaryMenu.setTitle(activity.waypoint.getTitle());
			activity.secondaryMenu.showAt(activity.findViewById(R.id.container));
			if (activity.mainMenu.isShowing()) {
				activity.mainMenu.hide();
			}
		} catch (Exception ex) {
			// Ignored
		}
	}
}
