/*
 * Works like the top-area stepping but for the bottom area: bottomMode moves forward by one, for
 * example from 2 to 3, and the bottom modules are redrawn for the new mode.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class NextSecondaryListener implements View.OnClickListener {

	final FullScreenNavigationActivity activity;
	
	NextSecondaryListener(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Step forward through the bottom modes, wrapping from 5 to 0
		activity.bottomMode = (activity.bottomMode < 5) ? 
				activity.bottomMode+1 : 0;
		activity.showModuleItem(activity.bottomModules, 
				activity.bottomMode);
	}
}
