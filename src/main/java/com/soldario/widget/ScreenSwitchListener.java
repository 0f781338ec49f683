/*
 * Callback receiving a selection index and a panel id when screens switch.
 */
package com.soldario.widget;

public interface ScreenSwitchListener {
	void onScreenSwitched(int selection, int panelId);
}
