/*
 * Closes the help activity with RESULT_OK, and when its checkbox exists and is ticked saves
 * show_again_distancepath as false in the activity's preferences.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

class HelpDismissListener implements View.OnClickListener {
	
	final HelpDistanceActivity activity;
	
	HelpDismissListener(HelpDistanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View dialog) {
		// Get the checked state
		if (activity.showAgainCheckBox != null && activity.showAgainCheckBox.isChecked()) {
			// User chose not to show the help again
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putBoolean("show_again_distancepath", false);
			// commit() writes synchronously, so the value is stored before finish() runs.
			editor.commit();
		}
		activity.setResult(Activity.RESULT_OK);
		activity.stopServiceOnExit = false;
		activity.showing = false;
		activity.finish();
	}
}
