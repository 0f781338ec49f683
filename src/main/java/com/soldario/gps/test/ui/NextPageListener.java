/*
 * Advances the full-screen navigation's top area to its next mode and redraws it; the modes run 0
 * to 5, six in all, so a topMode of 3 becomes 4.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class NextPageListener implements View.OnClickListener {

	final FullScreenNavigationActivity activity;
	
	NextPageListener(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Step forward through the top modes, wrapping from 5 to 0
		activity.topMode = (activity.topMode < 5) ? 
				activity.topMode + 1 : 0;
		activity.showModuleItem(activity.topModules, 
				activity.topMode);
	}
}
