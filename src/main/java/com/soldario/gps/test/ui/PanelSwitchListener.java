/*
 * Persists which screen a navigation panel shows by storing the selection under
 * AppConstants.navigationPanelKeys[panelId], so panelId must be a valid index into that array.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;

import com.soldario.gps.test.constants.AppConstants;
import com.soldario.widget.ScreenSwitchListener;

class PanelSwitchListener implements ScreenSwitchListener {

	final Navigation4Activity activity;

	PanelSwitchListener(Navigation4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onScreenSwitched(int selection, int panelId) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putInt(AppConstants.navigationPanelKeys[panelId], selection);
		editor.commit();
	}

}
