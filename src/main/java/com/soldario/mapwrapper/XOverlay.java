/*
 * Wraps a Google or osmdroid overlay and returns one of them according to an integer map family.
 */
package com.soldario.mapwrapper;

import android.content.Context;

import com.google.android.maps.Overlay;

public class XOverlay {
	
	private int mapFamily;
	
	private Context context;
	
	private Overlay gOverlay;
	private org.osmdroid.views.overlay.Overlay oOverlay;
	
	public XOverlay(Context context) {
		this.context = context;
	}
	public Object getMapView(){
		Object mapView = null;
		// Only family 1 yields the osmdroid overlay; the default 0 or any other value returns
		// null.
		switch (mapFamily) {
			// OpenStreetMap family
			case 1:
				mapView = oOverlay;
				break;
		}
		return mapView;
	}
	public int getMapFamily() {
		return mapFamily;
	}
	public void setMapFamily(int mapFamily) {
		this.mapFamily = mapFamily;
	}
}
