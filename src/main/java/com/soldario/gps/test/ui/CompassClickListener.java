/*
 * Handles a click by toggling true-heading mode on the activity's compass view, then calling the
 * activity's updateDeclination.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class CompassClickListener implements View.OnClickListener {
	final CompassActivity compassActivity;
	
	CompassClickListener (CompassActivity activity) {
		compassActivity = activity;
	}

	@Override
	public void onClick(View view) {
		compassActivity.compassView.toggleTrueHeading();
		compassActivity.updateDeclination();
	}
}
