/*
 * Routes secondary menu item ids to MarkerActivity actions. Ids 101 to 108 match the waypoint
 * items WaypointAdapterListener builds and act on the activity's current waypoint; ids 201 to 205
 * act on its current track activity. Several cases call getId() on these objects, so they must be
 * set before an item is pressed.
 */
package com.soldario.gps.test.ui;

import com.soldario.widget.MenuItem;
import com.soldario.widget.MenuItemListener;

/**
 * Dispatches any secondary context menu presses to the appropriate handler
 */
class MarkerMenuListener implements MenuItemListener {
	
	final MarkerActivity activity;
	
	MarkerMenuListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		// Unknown ids match no case and do nothing.
		switch (item.getId()) {
		case 101:
			activity.showWaypointOnMap(activity.waypoint.getId());
			break;
		case 102:
			activity.startTracking(activity.waypoint);
			break;
		case 103:
			activity.stopTracking(activity.waypoint);
			break;
		case 104:
			activity.shareLocation(activity.waypoint);
			break;
		case 105:
			activity.openWaypointEditor(activity.waypoint.getId());
			break;
		case 106:
			activity.showDialog(12);
			break;
		case 107:
			activity.pickAudioFile(activity.waypoint.getId());
			break;
		case 108:
			activity.clearAudioAndSave(activity.waypoint);
			break;
		case 201:
			activity.showTrackActivityOnMap(activity.trackActivity.getId());
			break;
		case 202:
			activity.clearExternalActivity(activity.trackActivity.getId());
			break;
		case 203:
			activity.startExportActivity(3, 
					activity.trackActivity.getId());
			break;
		case 204:
			activity.openTrackActivityEditor(activity.trackActivity.getId());
			break;
		case 205:
			// Same dialog id that ActivityDeleteCancelListener removes on cancel.
			activity.showDialog(11);
		}
		
	}
}
