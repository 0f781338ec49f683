/*
 * Receives the latitude and longitude of each new position reported.
 */
package com.soldario.widget;

public interface LocationCallback {
	void onPositionChanged(double latitude, double longitude);	
}
