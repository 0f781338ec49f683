package com.soldario.gps.maps;

import android.content.Context;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.util.GeoPoint;

/**
 * On screen scrolling detector
 */
public class ScrollingMapView extends MapView {

    // Listener
    protected ScrollListener scrollListener;
    // Last center
    private GeoPoint lastCenter = null;
    // Touch release
    private boolean touchReleased = false;
    // Touch move
    private boolean touchMoved = false;

    /**
     * Public constructor
     *
     * @param context    context
     * @param tileSizePx tile size px
     */
    public ScrollingMapView(Context context, int tileSizePx) {
        super(context, tileSizePx);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (touchReleased && lastCenter != null && lastCenter.equals(getMapCenter()) && touchMoved) {
            touchMoved = false;
            // The scroll has ended if the touch has been released and the center
            // did not change since the last check
            if (scrollListener != null) {
                scrollListener.onScrollEnded(lastCenter.getLatitudeE6(), lastCenter.getLongitudeE6());
            }
        } else {
            // Update the last center
            lastCenter = new GeoPoint(getMapCenter().getLatitudeE6(), getMapCenter().getLongitudeE6());
            if (scrollListener != null) {
                scrollListener.onScroll(lastCenter.getLatitudeE6(), lastCenter.getLongitudeE6());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchReleased = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchReleased = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchMoved = true;
        }
        // left unhandled, so that MapView hands the event on to its gesture detector (drag, fling, taps)
        return false;
    }

    /**
     * Sets the scroll listener
     *
     * @param listener listener
     */
    public void setOnScrollingListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

}
