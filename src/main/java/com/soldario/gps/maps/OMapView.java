/*
 * Extends the osmdroid map view to tell a listener where the map center is while it scrolls, and
 * when it stops. onTouchEvent records whether the finger is up and whether a move happened.
 * computeScroll compares the center with the one it last saw and reports each new center through
 * onScrolling. Once there has been a move, the finger is lifted and the center holds still, it
 * reports onStopScrolling once and clears the flag.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class OMapView extends MapView
{
	private GeoPoint lastMapCenter = null;
	private boolean isTouchEnded = false;
	private boolean isScrolling = false;
	
	
	 // interfaces
    public interface OnScrollingListener {
        public void onScrolling(int latE6, int lonE6);
        public void onStopScrolling(int latE6, int lonE6);
    };
    
    protected OnScrollingListener onScrollingListener;    

    
	public OMapView(Context context, int tileSizePixels)
	{
		super(context, tileSizePixels);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			isTouchEnded = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			isTouchEnded = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			isScrolling = true;
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void computeScroll()
	{
		super.computeScroll();
		
		if (isTouchEnded && lastMapCenter != null && lastMapCenter.equals(getMapCenter()) && isScrolling)
		{
			isScrolling = false;
			
			if (onScrollingListener != null) {
				onScrollingListener.onStopScrolling(lastMapCenter.getLatitudeE6(), lastMapCenter.getLongitudeE6());
			}
		} else {
			lastMapCenter = new GeoPoint(getMapCenter().getLatitudeE6(), getMapCenter().getLongitudeE6());
			
			if (onScrollingListener != null) {
				onScrollingListener.onScrolling(lastMapCenter.getLatitudeE6(), lastMapCenter.getLongitudeE6());
			}
		}
	}
	
	public void setOnScrollingListener(OnScrollingListener listener) {
		onScrollingListener = listener;
	}	
}
