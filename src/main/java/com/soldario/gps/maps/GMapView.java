/*
 * Extends the map view to report panning. Touch events set flags, and each computeScroll pass
 * either reports the current center as still scrolling or, once the finger is up, a move has
 * happened and the center has stayed put, reports the stop a single time.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class GMapView extends MapView {
	
	/**
	 * Center seen on the previous computeScroll pass; it stays null until the first pass, so a
	 * stop cannot be reported before any center is known.
	 */
	private GeoPoint lastMapCenter = null;
	
	private boolean isTouchEnded = false;
	private boolean isScrolling = false;
	
	public interface OnScrollingListener {
		public void onStopScrolling(int latitude, int longitude);
		public void onScrolling(int latitude, int longitude);
	}
	
	protected OnScrollingListener onScrollingListener;

	public GMapView(Context context, String apiKey) {
		super(context, apiKey);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isTouchEnded = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			isTouchEnded = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a move marks scrolling, so a tap without dragging never produces
			// onStopScrolling.
			isScrolling = true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// A stop needs the finger lifted, a move seen and the center unchanged since the last
		// pass; clearing isScrolling keeps it from firing again on later identical passes.
		if (isTouchEnded && lastMapCenter != null && lastMapCenter.equals(getMapCenter()) && isScrolling) {
			isScrolling = false;
			if (onScrollingListener != null) {
				// Coordinates reach the listener in microdegrees, e.g. 48.137° arrives as
				// 48137000.
				onScrollingListener.onStopScrolling(lastMapCenter.getLatitudeE6(), lastMapCenter.getLongitudeE6());
			}
		} else {
			lastMapCenter = getMapCenter();
			if (onScrollingListener != null) {
				onScrollingListener.onScrolling(lastMapCenter.getLatitudeE6(), lastMapCenter.getLongitudeE6());
			}
		}
	}
	
	public void setOnScrollingListener(OnScrollingListener onScrollingListener) {
		this.onScrollingListener = onScrollingListener;
	}
	
}
