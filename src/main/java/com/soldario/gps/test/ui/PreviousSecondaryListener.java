/*
 * Moves the bottom area back one mode, for example from 3 to 2, then redraws the bottom modules
 * for the new bottomMode.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class PreviousSecondaryListener implements View.OnClickListener {

	final FullScreenNavigationActivity activity;
	
	PreviousSecondaryListener(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Step back through the bottom modes, wrapping from 0 to 5
		activity.bottomMode = (activity.bottomMode == 0) ? 
				5 : 
				activity.bottomMode-1;
		activity.showModuleItem(activity.bottomModules, 
				activity.bottomMode);
	}
}
