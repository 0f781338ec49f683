/*
 * Shows saved points as flag markers on an osmdroid map and passes taps on them to a Handler.
 * setItems or invalidate calls populate, which builds one OverlayItem per PointBean through
 * createItem, so points and overlay items share indexes. Flag size and border come from dimension
 * resources at construction and are scaled between a minimum and a maximum by setCurZoomLevel; a
 * new size reaches the markers only at the next populate. Markers are centred on their point, only
 * the non-shadow pass is drawn, and snapping to items is off.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.db.beans.PointBean;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.utilities.Util;
import com.soldario.gps.views.Flag;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class OPointsOverlay extends ItemizedIconOverlay<OverlayItem> {
    private Context context;
    private List<PointBean> items;
    private Handler onMarkerTapHandler;
    
    /**
     * Zero means the limits are not yet loaded; init reads the real values from resources.
     */
    private float FLAG_SIZE_MIN   = 0f;
	private float FLAG_SIZE_MAX   = 0f;
	private float FLAG_BORDER_MIN = 0f;
	private float FLAG_BORDER_MAX = 0f;
    
    private int minZoomLevel = 0;
    private int maxZoomLevel = 0;
    private int curZoomLevel = 0;
    
    /**
     * These initializers see the limits while they are still 0, so init assigns both again after
     * loading.
     */
    private       float flagSize   = FLAG_SIZE_MAX;
	private       float flagBorder = FLAG_BORDER_MAX;
    
    private static final Rect mRect = new Rect();

	public OPointsOverlay(Context context, List<OverlayItem> oList)
	{
		super(context, oList, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>()
		{
			@Override
			public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
				return true; // Clicks are handled by onSingleTapUpHelper
			}

			@Override
			public boolean onItemLongPress(final int index, final OverlayItem item) {
				return false;
			}
		});
		
		this.context = context;
		init();
	}
	
	private void init() {
		if(FLAG_SIZE_MAX == 0f) {
			FLAG_SIZE_MAX = context.getResources().getDimension(R.dimen.flag_size);
			FLAG_SIZE_MIN = Util.getFlagMinSize(context, FLAG_SIZE_MAX);
		}
		
		if(FLAG_BORDER_MAX == 0f) {
			FLAG_BORDER_MAX = context.getResources().getDimension(R.dimen.flag_border);
			FLAG_BORDER_MIN = Util.getFlagMinSize(context, FLAG_BORDER_MAX);
		}
		flagSize   = FLAG_SIZE_MAX;
		flagBorder = FLAG_BORDER_MAX;
	}

	public void setMarkerTapHandler(Handler onMarkerTapHandler) {
		this.onMarkerTapHandler = onMarkerTapHandler;
	}

	public void setItems(final ArrayList<PointBean> items) {
	    this.items = items;
	    populate();
	}

	/**
	 * Creates a flag-marked OverlayItem for the point at the given index.
	 */
	@Override
	protected OverlayItem createItem(final int i) {
		final PointBean jp = items.get(i);

		final GeoPoint geoPoint = new GeoPoint(jp.getLatitudeE6().intValue(), jp.getLongitudeE6().intValue());
		final String title = jp.getTitle();
		final String snippet = Util.nvl(jp.getNotes());
		Flag flag = new Flag(context, flagSize, flagBorder, jp.getMarkerColor(), 128, 0);
		final OverlayItem oi = new OverlayItem(title, snippet, geoPoint);
		oi.setMarker(flag.getDrawable());
		oi.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
		return oi;
	}

	@Override
	public int size() {
		// Returns 0 while no list is set, so the overlay has no items rather than reading a null
		// list.
		return items == null ? 0 : items.size();
	}
	
	@Override
    public void draw(final Canvas canvas, final MapView mapview, final boolean shadow) {
        // The shadow layer is not drawn.
        if (!shadow) {
            super.draw(canvas, mapview, false);
        }
    }
	
	@Override
    protected boolean onSingleTapUpHelper(final int index, final OverlayItem item,
            final MapView mapView) {
		// Pass on the tap to the registered MarkerTapHandler
        final Message msg = new Message();
        // The Message carries the tapped PointBean, found by the same index its OverlayItem was
        // built from; setMarkerTapHandler must be called before any tap arrives.
        msg.obj = items.get(index);
        onMarkerTapHandler.sendMessage(msg);
		
        return true;
    }
	
	@Override
	public boolean onSnapToItem(final int x, final int y, final Point snapPoint, final IMapView mapView)
    {
	    return false;
    }
	
	
    @Override
    protected synchronized Drawable boundToHotspot(final Drawable marker, OverlayItem.HotspotPlace hotspot) {
        final int markerWidth = marker.getIntrinsicWidth();
        final int markerHeight = marker.getIntrinsicHeight();
        mRect.set(0, 0, markerWidth, markerHeight);

        // No hotspot falls back to bottom centre.
        if (hotspot == null)
            hotspot = OverlayItem.HotspotPlace.BOTTOM_CENTER;
        
        switch (hotspot) {
            case BOTTOM_CENTER:
                mRect.offset(-markerWidth / 2, -markerHeight);
                break;
            case TOP_CENTER:
                mRect.offset(-markerWidth / 2, 0);
                break;
            case RIGHT_CENTER:
                mRect.offset(-markerWidth, -markerHeight / 2);
                break;
            case LEFT_CENTER:
                mRect.offset(0, -markerHeight / 2);
                break;
            case CENTER:
                mRect.offset(-markerWidth / 2, -markerHeight / 2);
                break;
            case UPPER_RIGHT_CORNER:
                mRect.offset(-markerWidth, 0);
                break;
            case LOWER_RIGHT_CORNER:
                mRect.offset(-markerWidth, -markerHeight);
                break;
            case UPPER_LEFT_CORNER:
                mRect.offset(0, 0);
                break;
            case LOWER_LEFT_CORNER:
                mRect.offset(0, -markerHeight);
                break;
            case NONE:
            default:
                break;
        }
        marker.setBounds(mRect);
        return marker;
    }
    
    /**
     * Rebuilds all markers, picking up a flag size changed by setCurZoomLevel.
     */
    public void invalidate() {
    	populate();
    }
    

	/**
	 * The zoom limits are used only at the next setCurZoomLevel call, so set them first.
	 */
	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}


	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}


	public void setCurZoomLevel(int curZoomLevel) {
		this.curZoomLevel = curZoomLevel;
		assignFlagSize();
	}
	
	/**
	 * At or below the middle of the zoom range flags take the minimum size; above it they grow
	 * linearly and reach the maximum at maxZoomLevel. With zooms 0 to 20 and sizes 20 to 40, zoom
	 * 15 gives (40 - 20) / (20 - 10) * (15 - 10) + 20 = 30.
	 */
	private void assignFlagSize() {
		float halfLevel = (maxZoomLevel + minZoomLevel) / (float)2.0;
		
		if(curZoomLevel <= halfLevel) {
			flagSize   = FLAG_SIZE_MIN;
			flagBorder = FLAG_BORDER_MIN;
		} else {
			flagSize   = ((FLAG_SIZE_MAX - FLAG_SIZE_MIN) / (maxZoomLevel - halfLevel)) * 
					(curZoomLevel - halfLevel)   + FLAG_SIZE_MIN;
			
			flagBorder = ((FLAG_BORDER_MAX - FLAG_BORDER_MIN) / (maxZoomLevel - halfLevel)) * 
					(curZoomLevel - halfLevel) + FLAG_BORDER_MIN;
		}
	}
}
