/*
 * When a row of the track activity list is chosen, stores that activity as the screen's current
 * one and rebuilds the secondary menu for it. The menu is then shown and the main menu is hidden
 * if it is open. Any exception in these steps is swallowed, so a failure part-way leaves the menu
 * as far as it got.
 */
package com.soldario.gps.test.ui;

import com.soldario.gps.test.adapter.RowSelectListener;
import com.soldario.gps.test.free.R;

class TrackActivityAdapterListener implements RowSelectListener {
	
	final MarkerActivity activity;
	
	TrackActivityAdapterListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRowSelected(int rowIndex) {
		try {
			activity.trackActivity = activity.trackActivities.get(rowIndex);
			// True when the stored external_activity_id equals this activity's id; it is passed as
			// the extra argument of item 202.
			boolean externalSelected = activity.prefs
					.getLong("external_activity_id", -1L) == 
					activity.trackActivity.getId();
			
			// Update context menu based on status and reveal
			activity.secondaryMenu.dismiss();
			// The menu is dismissed and emptied before its five items are added again, so
			// selecting another row does not stack duplicate items.
			activity.secondaryMenu.clearItems();
			activity.secondaryMenu.addItem(201, 
					R.string.menu_activity_showonmap, "");
			activity.secondaryMenu.addItem(202, 
					R.string.menu_activity_hideonmap, "", externalSelected);
			activity.secondaryMenu.addItem(203, 
					R.string.menu_activity_export, "");
			activity.secondaryMenu.addItem(204, 
					R.string.menu_activity_modify, "");
			activity.secondaryMenu.addItem(205, 
					R.string.menu_activity_delete, "");
			activity.secondaryMenu.setTitle(activity.trackActivity.getTitle());
			activity.secondaryMenu.show(activity.findViewById(R.id.container));
			if (activity.mainMenu.isShowing()) {
				activity.mainMenu.dismiss();
			}
		} catch (Exception ex) {
			// Ignored
		}
	}
}
