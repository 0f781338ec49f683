package com.soldario.gps.test.ui;

import android.view.ViewGroup;
import android.widget.TextView;

class PanelHolder {
	
	final FullScreenNavigationActivity activity;
	
	public ViewGroup topBar;
	public ViewGroup leftPanel;
	public ViewGroup centerPanel;
	public ViewGroup rightPanel;
	public ViewGroup bottomPanel;
	public ViewGroup overlayPanel;
	public TextView titleLabel;
	
	PanelHolder(FullScreenNavigationActivity activity) {
		this.activity = activity;
	}
}
