/*
 * Confirms deletion of the marker screen's selected track activity by handing it to a background
 * delete task, then closes the dialog.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

import com.soldario.gps.test.model.Activity2;

class ActivityDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final MarkerActivity activity;
	
	ActivityDeleteConfirmListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ActivityDeleteTask(activity).execute(new Activity2[] {activity.trackActivity});
		dialog.dismiss();
		// removeDialog discards managed dialog 11 so the activity builds it again the next time it
		// is shown.
		activity.removeDialog(11);
	}
}
