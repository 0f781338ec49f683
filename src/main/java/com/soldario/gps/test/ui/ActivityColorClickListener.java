/*
 * Applies a color choice to the activity's track: the tapped flag button's Integer tag becomes the
 * track color, then the flag buttons are rebuilt.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class ActivityColorClickListener implements View.OnClickListener {
	final ShowActivityActivity activity;

	ActivityColorClickListener(ShowActivityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View flagButton) {
		int position = ((Integer) flagButton.getTag()).intValue();
		activity.trackActivity.setColor(Integer.valueOf(position));
		activity.rebuildFlagButtons();
	}
}
