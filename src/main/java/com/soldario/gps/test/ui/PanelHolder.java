/*
 * Holds references to the full-screen navigation activity's display modules and current-time text
 * view, as public fields assigned from outside this class.
 */
package com.soldario.gps.test.ui;

import android.view.ViewGroup;
import android.widget.TextView;

class PanelHolder {
	
	final FullScreenNavigationActivity activity;
	
	public ViewGroup speedModule;
	public ViewGroup elapsedTimeModule;
	public ViewGroup distanceModule;
	public ViewGroup currentTimeModule;
	public ViewGroup bearingModule;
	public ViewGroup altitudeModule;
	public TextView currentTimeView;
	
	PanelHolder(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
}
