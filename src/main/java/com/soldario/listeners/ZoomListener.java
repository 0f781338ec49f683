/*
 * Callback contract for scroll progress and scroll completion, each reporting integer coordinates.
 */
package com.soldario.listeners;

public interface ZoomListener {	
	void onScrollEnded(int latitudeE6, int longitudeE6);
	void onScroll(int latitudeE6, int longitudeE6);
}
