package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

/**
 * Class FlagOverlay allows drawing "waypoints" as flags on the
 * map.
 */

public class FlagOverlay extends ItemizedIconOverlay<OverlayItem> {

    /** Scratch rect to use when adjusting each marker's bounds */
    private static final Rect scratchRect = new Rect();
    /**
     * Set by setItems(); while it is null, size() reports 0, so populate() never calls
     * createItem().
     */
    private Context context;
    private List<Waypoint> items;
    private Handler handler;

    /**
     * The scaled sizes are used at low zoom, the raw dimen sizes at maxZoom; updateScale() blends
     * between the two.
     */
    private float scaledFlagSize = 0;
    private float flagSize = 0;
    private float scaledFlagBorder = 0;
    private float flagBorder = 0;

    // Zoom levels for the map
    private int minZoom = 0;
    private int maxZoom = 0;
    private int zoom = 0;

    /**
     * Stays 0 until setZoom() is called, so icons made before then get size 0.
     */
    private float markerSize = 0;
    private float markerBorder = 0;

    public FlagOverlay(final Context context,
            final List<OverlayItem> overlayitems) {
        super(context, overlayitems, new TapListener());
        this.context = context;
        initSizes();
    }

    /**
     * Sets the marker bounds so that the given anchor point of the marker
     * lies on the item's position. Without an anchor, bottom-center is used.
     */

    @Override
    synchronized protected Drawable boundToHotspot(final Drawable unanchoredMarker,
            final HotspotPlace anchor) {
        // The marker passed in is changed in place and returned; no copy is made.
        final Drawable anchoredMarker = unanchoredMarker;
        final int w = anchoredMarker.getIntrinsicWidth();
        final int h = anchoredMarker.getIntrinsicHeight();
        scratchRect.set(0, 0, w, h);
        HotspotPlace _anchor = anchor;
        if (anchor == null) {
            _anchor = HotspotPlace.BOTTOM_CENTER;
        }
        // Offsets the rect so the anchor point lands on (0, 0). For example, a 40x40 marker with
        // CENTER gets bounds (-20, -20, 20, 20), and with BOTTOM_CENTER it gets (-20, -40, 20, 0).
        switch (_anchor) {
        case CENTER:
            scratchRect.offset(-w / 2, -h / 2);
            break;
        case BOTTOM_CENTER:
            scratchRect.offset(-w / 2, -h);
            break;
        case TOP_CENTER:
            scratchRect.offset(-w / 2, 0);
            break;
        case RIGHT_CENTER:
            scratchRect.offset(-w, -h / 2);
            break;
        case LEFT_CENTER:
            scratchRect.offset(0, -h / 2);
            break;
        case UPPER_RIGHT_CORNER:
            scratchRect.offset(-w, 0);
            break;
        case LOWER_RIGHT_CORNER:
            scratchRect.offset(-w, -h);
            break;
        case UPPER_LEFT_CORNER:
            scratchRect.offset(0, 0);
            break;
        case LOWER_LEFT_CORNER:
            scratchRect.offset(0, -h);
            break;
        }
        anchoredMarker.setBounds(scratchRect);
        return anchoredMarker;
    }

    @Override
    protected OverlayItem createItem(int i) {
        OverlayItem item = null;

        // The index comes from populate(), which walks 0..size()-1 over the current items list.
        Waypoint wpt = items.get(i);

        // Create a GeoPoint
        GeoPoint geo = new GeoPoint(wpt.getLatitudeE6().intValue(), wpt
                .getLongitudeE6().intValue());

        String title = wpt.getTitle();
        String snippet = UnitFormat.orEmpty(wpt.getNotes());

        // Set marker icon
		MarkerIcon icon = new MarkerIcon(context, markerSize, markerBorder, wpt
				.getMarkerColor(), 128, 0);

        item = new OverlayItem(
                title, snippet, geo);

        Drawable d = icon.toDrawable();
        item.setMarker(d);
        // The hotspot must match the anchor passed to boundToHotspot below, or the drawn position
        // and the hit area will differ.
        item.setMarkerHotspot(HotspotPlace.CENTER);
        // bounds now: MapLayout reloads the flags on ACTION_UP, before the tap is hit-tested
        boundToHotspot(d, HotspotPlace.CENTER);
        return item;
    }

    public void reload() {
        populate();
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView,
            final boolean shadow) {
        // The shadow pass is skipped, so each flag is drawn only once per frame.
        if (!shadow) {
            super.draw(canvas, mapView, false);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setItems(ArrayList<Waypoint> markers) {
        this.items = markers;
        populate();
    }

    @Override
    public boolean onSnapToItem(int x, int y, Point snapPoint,
            IMapView mapView) {
        // Returning false turns off snapping to flags.
        return false;
    }

    @Override
    protected boolean onSingleTapUpHelper(int index, OverlayItem item, MapView mapView) {
        // Pass the tapped waypoint to the handler
        Message message = new Message();
        // This relies on items being in the same order as when populate() last ran; setItems()
        // repopulates for this reason.
        Waypoint wpt = items.get(index);
        message.obj = wpt;
        // A handler must be set before any tap, because message.obj carries the tapped Waypoint.
        handler.sendMessage(message);
        return true;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Scale is only recomputed here, so set the min and max zoom first.
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
        updateScale();
    }

    private void initSizes() {
        // Each size loads only while it is still 0. The constructor runs this once.
        if (flagSize == 0) {
            flagSize = context.getResources().getDimension(R.dimen.flag_size);
            scaledFlagSize = UnitFormat.scaleMarkerSize(context, flagSize);
        }
        if (flagBorder == 0) {
            flagBorder = context.getResources().getDimension(
                    R.dimen.flag_border);
            scaledFlagBorder = UnitFormat.scaleMarkerSize(context, flagBorder);
        }
    }

    private void updateScale() {
        // At or below the midpoint the scaled sizes are used. Above it, size grows linearly to the
        // raw size at maxZoom. Example: with min 2 and max 18 the midpoint is 10, and zoom 14
        // gives the scaled size plus half the gap. Past maxZoom the value extrapolates beyond the
        // raw size.
        float middleZoom = (maxZoom + minZoom) / 2f;
        if (zoom <= middleZoom) {
            markerSize = scaledFlagSize;
            markerBorder = scaledFlagBorder;
        } else {
            /**
             * Solving a linear equation using definite proportion: (x - a) / (b
             * - a) = (n - c) / (d - c)
             * 
             * n: variable value between (c, d); x the computed value between (a
             * b) a: starting point of the interval b: ending point of the
             * interval
             */
            markerSize = (flagSize - scaledFlagSize) / (maxZoom - middleZoom)
                    * (zoom - middleZoom) + scaledFlagSize;

            /**
             * Solving linear equation with slope coefficient (m): y = mx + c
             * 
             * for two given values x1, y1, and x2, y2: m = (y1 - y2) / (x1 -
             * x2), c = y1 - mx1
             */
            float m = (flagBorder - scaledFlagBorder)
                    / (maxZoom - middleZoom);
            // This branch needs maxZoom > minZoom so the divisor above is non-zero.
            float x = (zoom - middleZoom);
            markerBorder = x * m + scaledFlagBorder;
        }
    }

    @Override
    public int size() {
        return items == null ? 0 : items.size();
    }

}
