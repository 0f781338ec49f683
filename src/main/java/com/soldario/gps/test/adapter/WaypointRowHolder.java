/*
 * Holds references to one waypoint row's views in package-private fields with no logic, including
 * separate latitude/longitude and UTM row groups.
 */
package com.soldario.gps.test.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.widget.ImageViewBlink;

class WaypointRowHolder {

	ImageViewBlink flagView;
	TextView alertView;
	TextView titleView;
	TextView notesView;
	TextView latitudeView;
	TextView longitudeView;
	TextView utmLabelView;
	TextView utmView;
	ViewGroup latLonRow;
	ViewGroup utmRow;
}
