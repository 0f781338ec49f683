/*
 * Moves the full-screen navigation's top area back one mode and redraws it, for example from 4 to
 * 3; the six modes 0 to 5 form a ring.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class PreviousPageListener implements View.OnClickListener {
	
	final FullScreenNavigationActivity activity;
	
	PreviousPageListener(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Step back through the top modes, wrapping from 0 to 5
		activity.topMode = (activity.topMode == 0) ? 
				5 : 
				activity.topMode - 1;
		activity.showModuleItem(activity.topModules, 
				activity.topMode);
	}
}
