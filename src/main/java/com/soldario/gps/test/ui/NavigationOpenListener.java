/*
 * Clears the activity's paused and resumed flags, then starts Navigation4Activity for a result.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.view.View;

class NavigationOpenListener implements android.view.View.OnClickListener {
	final NavigationActivity activity;

	NavigationOpenListener(NavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setPausedFlag(false);
		activity.setResumedFlag(false);
		Intent intent = new Intent(activity, Navigation4Activity.class);
		// The activity's onActivityResult receives request code 1 when this launch returns.
		activity.startActivityForResult(intent, 1);
	}
}
