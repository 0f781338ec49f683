/*
 * Turns map layout events into ShowMapActivity calls. Dragging the map switches autocentering off,
 * saves that setting and refreshes the button. Taps add markers or select waypoints, zoom changes
 * update the zoom labels that exist, and scrolling updates the centre coordinates and distance.
 * Size changes are ignored.
 */
package com.soldario.gps.test.ui;

import com.soldario.gps.maps.MapLayoutListener;
import com.soldario.gps.test.model.Waypoint;

class ShowMapListener implements MapLayoutListener
{

	final ShowMapActivity activity;

	ShowMapListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onMapMoved()
	{
		activity.mapLayout.setAutocenter(false);
		activity.mapLayout.saveAutocenter();
		activity.updateAutocenterButton();
	}

	@Override
	public void onTapLocation(int x, int y)
	{
		activity.addMarkerIfAllowed(x, y);
	}

	@Override
	public void onItemTapped(Waypoint wpt, boolean isTapped)
	{
		activity.setSelectedWaypoint(wpt, isTapped);
	}

	@Override
	public void onZoomChanged(int currentZoom, int maxZoom)
	{
		// Each label is checked separately, so a null one does not stop the others from updating.
		if (activity.zoomCurText != null)
			activity.zoomCurText.setText("" + currentZoom);
		if (activity.zoomMaxText != null)
			activity.zoomMaxText.setText("" + maxZoom);
		if (activity.zoomCurMenuText != null)
			activity.zoomCurMenuText.setText("" + currentZoom);
		if (activity.zoomMaxMenuText != null)
			activity.zoomMaxMenuText.setText("" + maxZoom);
	}

	@Override
	public void onSizeChanged(int w, int h)
	{
	}

	@Override
	public void onScrolled(int latitudeE6, int longitudeE6)
	{
		activity.updateCenterCoords(latitudeE6, longitudeE6);
		activity.updateChDistance(latitudeE6, longitudeE6);
	}
}
