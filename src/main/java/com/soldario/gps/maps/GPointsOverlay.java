/*
 * Shows stored points as colored flag markers on a map, one item per PointBean, and reports taps
 * to a Handler. setItems stores the list and calls populate, which builds each item through
 * createItem using the current flag size and border. setCurZoomLevel only recalculates those
 * sizes, so markers change size only after the next populate, from invalidate or setItems. The
 * minimum and maximum zoom levels must be set before setCurZoomLevel, because the size is scaled
 * between them.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.db.beans.PointBean;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.utilities.Util;
import com.soldario.gps.views.Flag;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class GPointsOverlay extends ItemizedOverlay<OverlayItem> {
	private float FLAG_SIZE_MIN = 0;
	private float FLAG_SIZE_MAX = 0;
	private float FLAG_BORDER_MIN = 0;
	private float FLAG_BORDER_MAX = 0;
	
	private Context context;
	private List<PointBean> items;
	
	private int minZoomLevel = 0;
	private int maxZoomLevel = 0;
	private int curZoomLevel = 0;
	
	private float flagSize = FLAG_SIZE_MAX;
	private float flagBorder = FLAG_BORDER_MAX;

	private Handler onMarkerTapHandler;

	public GPointsOverlay(Context context, Drawable defaultMarker) {
		super(ItemizedOverlay.boundCenter(defaultMarker));
		this.context = context;
		init();
	}
	
	/**
	 * Reads the largest flag size and border from resources and derives the smallest through Util.
	 * Flags start at full size until a zoom level is given.
	 */
	private void init() {
		if (FLAG_SIZE_MAX == 0) {
			FLAG_SIZE_MAX = context.getResources().getDimension(R.dimen.flag_size);
			FLAG_SIZE_MIN = Util.getFlagMinSize(context, FLAG_SIZE_MAX);
		}
		
		if (FLAG_BORDER_MAX == 0) {
			FLAG_BORDER_MAX = context.getResources().getDimension(R.dimen.flag_border);
			FLAG_BORDER_MIN = Util.getFlagMinSize(context, FLAG_BORDER_MAX);
		}
		flagSize = FLAG_SIZE_MAX;
		flagBorder = FLAG_BORDER_MAX;
	}

	public void setMarkerTapHandler(Handler onMarkerTapHandler) {
		this.onMarkerTapHandler = onMarkerTapHandler;
	}

	public void setItems(ArrayList<PointBean> pbs) {
		this.items = pbs;
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		PointBean pb = items.get(i);
		GeoPoint point = new GeoPoint(pb.getLatitudeE6(),
				pb.getLongitudeE6());
		String title = pb.getTitle();
		String snippet = Util.nvl(pb.getNotes());
		Flag flag = new Flag(context, flagSize, flagBorder,
				pb.getMarkerColor(), 128, 0);
		OverlayItem item = new OverlayItem(point, title, snippet);
		item.setMarker(ItemizedOverlay.boundCenter(flag.getDrawable()));
		return item;
	}
	
	@Override
	public int size() {
		return items.size();
	}
	
	@Override
    protected boolean onTap(int i) {
		Message m = new Message();
		m.obj = items.get(i);
		onMarkerTapHandler.sendMessage(m);
        return false;
    }
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		super.draw(canvas, mapView, false);
	}
	
	public void invalidate() {
		populate();
	}
	
	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	public void setCurZoomLevel(int curZoomLevel) {
		this.curZoomLevel = curZoomLevel;
		
		// calculate size
		float threshold = (maxZoomLevel + minZoomLevel)/2f;
		// At or below the middle of the zoom range, flags stay at their minimum. Above it they
		// grow linearly to the maximum at maxZoomLevel. For example, a zoom range of 10 to 20
		// gives a midpoint of 15, and at zoom 18 the size is the minimum plus 0.6 of the span.
		if (curZoomLevel <= threshold) {
			this.flagSize = FLAG_SIZE_MIN;
			this.flagBorder = FLAG_BORDER_MIN;
		} else {
			this.flagSize = (FLAG_SIZE_MAX - FLAG_SIZE_MIN)/(maxZoomLevel - threshold)*(curZoomLevel - threshold) + FLAG_SIZE_MIN;
			this.flagBorder = (FLAG_BORDER_MAX - FLAG_BORDER_MIN)/(maxZoomLevel - threshold)*(curZoomLevel - threshold) + FLAG_BORDER_MIN;
		}
	}
	
}
