/*
 * On a click, if the info location layout is visible, starts the slide-out-down animation on it
 * and then asks the activity to hide it.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class SlideOutClickListener implements View.OnClickListener {
	final ShowMapActivity activity;

	SlideOutClickListener(ShowMapActivity showMapActivity) {
		this.activity = showMapActivity;
	}

	public void onClick(View view) {
		// hide the info popup if it is showing
		if (activity.infoLocLayout.getVisibility() == View.VISIBLE) {
			activity.infoLocLayout.startAnimation(activity.slideOutDownAnimation);
			activity.hideInfoLoc();
		}
	}
}
