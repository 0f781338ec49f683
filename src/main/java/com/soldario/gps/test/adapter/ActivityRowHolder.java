/*
 * Holds references to one activity row's views in package-private fields, with no logic, for
 * direct use by classes in this package.
 */
package com.soldario.gps.test.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.widget.TextViewFont;

class ActivityRowHolder {
	
	TextView dateView;
	TextView titleView;
	TextView notesView;
	TextView elapsedView;
	TextView distanceView;
	TextView unitView;
	TextViewFont flagView;
	ViewGroup pathColorView;
	ViewGroup dataLayout;
	ViewGroup recordingLayout;
}
