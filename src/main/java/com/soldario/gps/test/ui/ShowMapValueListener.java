/*
 * Receives values for the map screen: a double is stored as the path distance and triggers
 * updatePathArea, while a float is formatted with its unit into the distance text.
 */
package com.soldario.gps.test.ui;

import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.listeners.ValueListener;

class ShowMapValueListener implements ValueListener
{
	final ShowMapActivity activity;

	ShowMapValueListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDoubleValue(double value)
	{
		activity.pathDistance = value;
		activity.updatePathArea();
	}

	@Override
	public void onFloatValue(float value)
	{
		activity.chDistanceText.setText(UnitFormat.formatDistance(activity.getApplicationContext(), value) + " "
				+ UnitFormat.distanceUnit(activity.getApplicationContext(), value));
	}
}
