package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;

import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.PolygonUtils;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.model.Coordinates;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

/**
 * Distance overlay showing selected waypoints and the total distance
 */
public class DistanceOverlay extends ItemizedIconOverlay<OverlayItem> {

    // The points
    private List<Coordinates> points;

    // The selected point
    private Coordinates selectedPoint = null;
    private OverlayItem selectedMarker = null;
    /**
     * Index into both points and markers of the point being dragged, or -1 when no drag is in
     * progress.
     */
    private int selectedIndex = -1;
    /**
     * Tap position minus the marker's on-screen point at ACTION_DOWN. It is subtracted on every
     * move so the marker keeps the same offset under the finger instead of jumping to it.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    // Distance
    private float totalDistance;

    // Guide stuff
    private GeoPoint anchorPoint;
    private Paint guidePaint, linePaint, areaPaint;
    private boolean areaVisible;

    // Drawables
    private static Drawable redMarker, blueMarker;

    // Drawable attributes
    private static float markerSize = 0, markerBorder = 0, pathStroke = 0, boxRadius = 0, boxPadding = 0,
            boxTextSize = 0, boxTextMargin = 0, stickSize = 0;

    // Distance label drawing
    private Paint boxPaint, textPaint, stickPaint;
    private float rotation, rotationOffset;

    // Bounds to reuse
    private static final Rect markerBounds = new Rect();

    public DistanceListener listener;
    private boolean closed;
    private Context context;
    /**
     * Index-aligned with points: markers.get(i) always draws points.get(i), and size() counts
     * points, so every change to one list must change the other at the same index.
     */
    private List<OverlayItem> markers;

    /**
     * Public constructor
     *
     * @param context The context
     */
    public DistanceOverlay(Context context) {
        // The item list handed to the superclass is empty. Items are served through the createItem
        // and size overrides after each populate().
        super(context, new ArrayList<>(), new MarkerTapFilter());
        this.context = context;

        // Drawable attributes
        if (markerSize == 0) {
            markerSize = context.getResources().getDimension(R.dimen.distance_marker_size);
        }
        if (markerBorder == 0) {
            markerBorder = context.getResources().getDimension(R.dimen.distance_marker_border);
        }
        if (pathStroke == 0) {
            pathStroke = context.getResources().getDimension(R.dimen.distance_path_stroke);
        }
        boxRadius = context.getResources().getDimension(R.dimen.distance_box_radius);
        if (boxPadding == 0) {
            boxPadding = context.getResources().getDimension(R.dimen.distance_box_padding);
        }
        if (boxTextSize == 0) {
            boxTextSize = context.getResources().getDimension(R.dimen.distance_box_text_size);
        }
        if (boxTextMargin == 0) {
            boxTextMargin = context.getResources().getDimension(R.dimen.distance_box_text_margin);
        }
        if (stickSize == 0) {
            stickSize = context.getResources().getDimension(R.dimen.distance_stick_size);
        }

        // Guide line
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(Color.BLUE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Join.ROUND);
        guidePaint.setStrokeCap(Cap.ROUND);
        guidePaint.setStrokeWidth(pathStroke);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Join.ROUND);
        linePaint.setStrokeCap(Cap.ROUND);
        linePaint.setStrokeWidth(pathStroke);

        // Green area
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setColor(Color.GREEN);
        areaPaint.setAlpha(96);
        areaPaint.setStyle(Paint.Style.FILL);

        // Box
        boxPaint = new Paint();
        boxPaint.setStrokeWidth(1);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(Color.DKGRAY);
        boxPaint.setAntiAlias(true);

        // Stick
        stickPaint = new Paint();
        stickPaint.setStrokeWidth(1);
        stickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        stickPaint.setColor(Color.BLACK);
        stickPaint.setAntiAlias(true);

        // Text
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(boxTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        boxPaint.setStrokeWidth(1);

        // Init drawables
        getRedMarker(context);
        getBlueMarker(context);

        // Area is shown by default
        areaVisible = true;
        closed = false;

        // Total distance
        totalDistance = 0f;
        points = new ArrayList<>();
        markers = new ArrayList<>();
    }

    /**
     * Projects the point if it's visible, null if not
     *
     * @param point   the point
     * @param mapView the map view
     * @return projected point only if it is visible
     */
    private Point projectIfVisible(GeoPoint point, MapView mapView) {
        MapView.Projection projection = mapView.getProjection();
        Point out = projection.toPixels(point, null);

        // Check visibility on screen
        GeoPoint boundsTopLeft = (GeoPoint) projection.fromPixels(0, 0);
        Point boundsTop = new Point();
        projection.toPixels(boundsTopLeft, boundsTop);
        // toPixels gives projected map pixels, so subtracting the projected top-left corner makes
        // the point view-relative. For example, corner (1000, 2000) and point (1100, 2050) give
        // (100, 50).
        out.x -= boundsTop.x;
        out.y -= boundsTop.y;
        // Points exactly on the view edge still count as visible.
        if (out.x > mapView.getWidth() || out.y > mapView.getHeight() || out.x < 0 || out.y < 0) {
            return null;
        }
        return out;
    }

    /**
     * Gets the red marker based on its dimension configuration
     *
     * @param context context for the red marker
     * @return the red marker
     */
    public static Drawable getRedMarker(final Context context) {
        if (redMarker == null) {
            redMarker = new MarkerIcon(context, markerSize, markerBorder, Color.RED, 255, 1).toDrawable();
        }
        return redMarker;
    }

    /**
     * Creates a marker from a coordinate and an icon
     *
     * @param coordinates coordinate
     * @param icon        icon
     * @return the marker
     */
    private OverlayItem createMarker(Coordinates coordinates, Drawable icon) {
        // Only the E6 fields position the marker. Its title and snippet carry the cumulative and
        // segment distances as text.
        GeoPoint geoPoint = new GeoPoint(coordinates.getLatitudeE6().intValue(),
                coordinates.getLongitudeE6().intValue());
        OverlayItem marker = new OverlayItem(coordinates.getBearing() + "",
                coordinates.getAccuracy() + "", geoPoint);
        // Centered on the point
        marker.setMarkerHotspot(HotspotPlace.CENTER);
        marker.setMarker(icon);
        return marker;
    }

    /**
     * Convert screen coordinates to geo coordinates
     *
     * @param x       screen x
     * @param y       screen y
     * @param mapView the map view
     * @return the geo coordinate or null
     */
    private GeoPoint screenToGeo(int x, int y, MapView mapView) {
        GeoPoint geoPoint;
        if (x < 0 || y < 0 || x > mapView.getWidth() || y > mapView.getHeight()) {
            // Not on the map view
            geoPoint = null;
        } else {
            // Compute the geo coordinates for possible marker positions
            MapView.Projection projection = mapView.getProjection();
            geoPoint = (GeoPoint) projection.fromPixels(x, y);
        }
        return geoPoint;
    }

    /**
     * Moves the selected point to the right position
     *
     * @param x        screen x
     * @param y        screen y
     * @param grabIcon grab icon
     * @param mapView  map view
     */
    private void moveSelected(int x, int y, Drawable grabIcon, MapView mapView) {
        // Compute the geo coordinates
        GeoPoint geoPoint = screenToGeo(x - dragOffsetX, y - dragOffsetY, mapView);
        if (geoPoint == null) {
            // Off the map view: the point stays where it was
            geoPoint = selectedMarker.getPoint();
        }

        // The E6 fields hold the real position, while latitude and longitude hold offsets from
        // points.get(0) computed by PolygonUtils.offsetMeters.
        selectedPoint.setLatitudeE6(geoPoint.getLatitudeE6());
        selectedPoint.setLongitudeE6(geoPoint.getLongitudeE6());
        // Moving the origin shifts the frame for every other point, so each offset is recomputed
        // against the new first point.
        if (selectedIndex == 0) {
            // Origin, update as well
            selectedPoint.setLatitude(0d);
            selectedPoint.setLongitude(0d);
            for (int i = 1; i < points.size(); i++) {
                Coordinates coordinates = points.get(i);
                double[] offsets = PolygonUtils.offsetMeters(points.get(0), coordinates.getLatitudeE6().intValue(),
                        coordinates.getLongitudeE6().intValue());
                coordinates.setLatitude(offsets[0]);
                coordinates.setLongitude(offsets[1]);
            }

        } else {
            // With the origin fixed, only the dragged point needs new offsets.
            double[] offsets = PolygonUtils.offsetMeters(points.get(0), geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
            selectedPoint.setLatitude(offsets[0]);
            selectedPoint.setLongitude(offsets[1]);
        }

        // Create and move the marker
        selectedMarker = createMarker(selectedPoint, grabIcon);
        // A fresh marker replaces the old one at the same index. populate() re-reads the items so
        // the move and the icon colour take effect.
        markers.set(selectedIndex, selectedMarker);

        // Update overlay
        populate();
        mapView.invalidate();
    }

    /**
     * Draw the distance label
     *
     * @param canvas  canvas
     * @param mapView map view
     * @param index   point index
     */
    private void drawDistanceLabel(Canvas canvas, MapView mapView, int index) {
        MapView.Projection projection = mapView.getProjection();
        OverlayItem marker = markers.get(index);
        // Bounds are relative to the hotspot. For a CENTER marker 40 px high, top is -20, so out.y
        // + bounds.top is the marker's upper edge.
        Rect bounds = marker.getMarker(0).getBounds();
        Coordinates dragged = points.get(index);
        GeoPoint geoPoint = new GeoPoint(dragged.getLatitudeE6().intValue(), dragged.getLongitudeE6().intValue());
        Point out = projection.toPixels(geoPoint, null);

        if (out != null) {
            // Bearing holds the cumulative distance from the first point, as written by
            // updateDistances.
            float distance = dragged.getBearing();
            String label;
            if (index == 0) {
                label = "START";
            } else {
                label = UnitFormat.formatDistance(context, distance) + " " + UnitFormat.distanceUnit(context, distance);
            }
            canvas.save();
            // The rotation pivots on the marker point, so the label keeps its place above the
            // marker.
            canvas.rotate(rotation + rotationOffset, out.x, out.y);

            // Compute text width
            float textWidth = textPaint.measureText(label);

            float boxHMargin = boxTextMargin;
            float boxVMargin = stickSize;
            // The box is centred on the point. With a text width of 60, margin 4 and padding 2, it
            // spans out.x - 36 to out.x + 36.
            float boxLeft = out.x - boxHMargin - textWidth / 2 - boxPadding;
            float boxRight = out.x + boxHMargin + textWidth / 2 + boxPadding;
            // Box sits above the marker, on top of the stick
            float boxBottom = out.y + bounds.top - boxVMargin + boxPadding;
            float boxTop = out.y + bounds.top - boxVMargin - boxHMargin - textPaint.getTextSize() - boxPadding;

            // A 2 px wide stick runs from just inside the marker's top edge up to the box bottom.
            canvas.drawRect(out.x - 1, out.y + bounds.top + 2, out.x + 1, out.y + bounds.top - boxVMargin + boxPadding,
                    stickPaint);
            canvas.drawRoundRect(new RectF(boxLeft, boxTop, boxRight, boxBottom), boxRadius, boxRadius, boxPaint);
            // The text baseline sits one margin plus one padding above the box bottom.
            canvas.drawText(label, out.x, boxBottom - boxHMargin - boxPadding, textPaint);

            canvas.restore();
        }
    }

    /**
     * Returns true if the provided marker hits the tapping coordinates
     *
     * @param marker  marker
     * @param out     marker coordinates
     * @param x       tap x
     * @param y       tap y
     * @param mapView map view
     * @return true if the marker hits the tapping coordinates
     */
    private boolean hitsMarker(OverlayItem marker, Point out, int x, int y, MapView mapView) {
        // Approx location on screen
        boolean hit = false;

        // If we have a projection point
        if (out != null) {
            // Compute bounds
            hit = marker.getMarker(0).getBounds().contains(x - out.x, y - out.y);
        }

        // Marker bounds are hotspot-relative, so the tap is shifted by the projected point before
        // the test. For example, a marker at (100, 100) with bounds (-20, -20, 20, 20) is hit by a
        // tap at (110, 95). An off-screen marker (null projection) is never hit.
        return hit;
    }

    /**
     * Gets the blue marker based on its dimension configuration
     *
     * @param context context for the blue marker
     * @return the blue marker
     */
    public static Drawable getBlueMarker(final Context context) {
        if (blueMarker == null) {
            blueMarker = new MarkerIcon(context, markerSize, markerBorder, Color.BLUE, 255, 1).toDrawable();
        }
        return blueMarker;
    }

    /**
     * Updates the distances
     *
     * @return the total distance
     */
    private float updateDistances() {
        // Compute the distance between consecutive points
        float distance = 0;
        // With no points or a single point, the total stays 0.
        if (points.size() > 0) {
            Coordinates last = points.get(0);
            Location prev = new Location("prev");
            // E6 integers are divided by 1E6 to give degrees for Location.
            prev.setLatitude(last.getLatitudeE6().intValue() / 1E6);
            prev.setLongitude(last.getLongitudeE6().intValue() / 1E6);
            for (int i = 1; i < points.size(); i++) {
                Coordinates coordinates = points.get(i);
                Location curr = new Location("curr");
                curr.setLatitude(coordinates.getLatitudeE6().intValue() / 1E6);
                curr.setLongitude(coordinates.getLongitudeE6().intValue() / 1E6);
                // distanceTo returns metres. The segment length is stored in accuracy and the
                // running total in bearing: segments of 100 and 250 give bearings of 100 and 350
                // and a return value of 350.
                float distanceMeters = prev.distanceTo(curr);
                distance += distanceMeters;
                coordinates.setAccuracy(distanceMeters);
                coordinates.setBearing(distance);
                prev = curr;
            }
        }
        // Every distance update also refreshes the closed state and fires onDistanceChanged.
        updateClosedState();
        return distance;
    }

    /**
     * Updates the polygon closed state
     */
    private void updateClosedState() {
        // Compute the area
        double value = PolygonUtils.checkedArea(points);
        // A negative checked area marks the polygon as not closed. This suppresses the area fill
        // in draw.
        closed = value >= 0;
        // Notify if necessary
        if (listener != null) {
            // The listener receives the checked area value here, including negative results.
            listener.onDistanceChanged(value);
        }
    }

    /**
     * Call when points changed
     */
    private void onPointsChanged() {
        // Total distance may change
        totalDistance = updateDistances();
        // Notify
        if (listener != null) {
            // Distances are recomputed before listeners are told, so they read current values.
            listener.onPointsChanged();
        }
    }

    /**
     * Anchors the drawable
     *
     * @param icon   icon
     * @param anchor anchor
     * @return the drawable
     */
    @Override
    protected synchronized Drawable boundToHotspot(Drawable icon, final HotspotPlace anchor) {
        final int width = icon.getIntrinsicWidth();
        final int height = icon.getIntrinsicHeight();
        // markerBounds is a single static Rect shared by all instances.
        markerBounds.set(0, 0, 0 + width, 0 + height);

        // A null anchor falls back to BOTTOM_CENTER.
        final HotspotPlace place = anchor != null ? anchor : HotspotPlace.BOTTOM_CENTER;
        // Defaults to the bottom center
        switch (place) {
            case CENTER:
                // A 40x40 icon gets bounds (-20, -20, 20, 20).
                markerBounds.offset(-width / 2, -height / 2);
                break;
            case BOTTOM_CENTER:
                markerBounds.offset(-width / 2, -height);
                break;
            case TOP_CENTER:
                markerBounds.offset(-width / 2, 0);
                break;
            case RIGHT_CENTER:
                markerBounds.offset(-width, -height / 2);
                break;
            case LEFT_CENTER:
                markerBounds.offset(0, -height / 2);
                break;
            case UPPER_RIGHT_CORNER:
                markerBounds.offset(-width, 0);
                break;
            case LOWER_RIGHT_CORNER:
                markerBounds.offset(-width, -height);
                break;
            case UPPER_LEFT_CORNER:
                markerBounds.offset(0, 0);
                break;
            case LOWER_LEFT_CORNER:
                markerBounds.offset(0, -height);
                break;
        }
        // The red and blue drawables are static and shared by every marker. Bounds set here
        // therefore apply to all markers using the same icon.
        icon.setBounds(markerBounds);
        return icon;
    }

    /**
     * Returns the points
     *
     * @return the points
     */
    public List<Coordinates> getPoints() {
        // This returns the live list, so callers that edit it must keep markers in step.
        return points;
    }

    /**
     * Returns a marker
     *
     * @param index index
     * @return a marker
     */
    @Override
    protected OverlayItem createItem(int index) {
        // Called by populate() for indices below size(), which counts points. Both lists must
        // therefore have the same length.
        return markers.get(index);
    }

    /**
     * Sets the label rotation
     *
     * @param rotation       rotation
     * @param rotationOffset rotation offset
     */
    public void setRotation(float rotation, float rotationOffset) {
        this.rotation = rotation;
        this.rotationOffset = rotationOffset;
    }

    /**
     * Adds a point
     *
     * @param latitudeE6  Latitude
     * @param longitudeE6 Longitude
     */
    public void addPoint(int latitudeE6, int longitudeE6) {
        Coordinates coordinates = new Coordinates();
        coordinates.setLatitudeE6(latitudeE6);
        coordinates.setLongitudeE6(longitudeE6);
        coordinates.setAccuracy(0f);
        coordinates.setBearing(0f);
        // The first point is the origin of the offset frame, so its offsets are zero.
        if (points.size() == 0) {
            // Select this one as the origin
            coordinates.setLatitude(0d);
            coordinates.setLongitude(0d);
        } else {
            double[] offsets = PolygonUtils.offsetMeters(points.get(0), latitudeE6, longitudeE6);
            coordinates.setLatitude(offsets[0]);
            coordinates.setLongitude(offsets[1]);
        }
        // The point is added before updateDistances so it is included, and the marker before
        // populate so createItem can find it.
        points.add(coordinates);

        OverlayItem marker = createMarker(coordinates, getRedMarker(context));
        markers.add(marker);

        totalDistance = updateDistances();
        populate();
    }

    /**
     * Draws the area, the lines, the guide, the markers and the labels
     *
     * @param canvas  canvas
     * @param mapView map view
     * @param shadow  shadow
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Nothing is drawn in the shadow pass.
        if (!shadow) {
            // Draw the lines
            Point outPoints[] = null;
            if (points != null) {
                // Convert geo coordinates to screen coordinates
                outPoints = new Point[points.size()];
                MapView.Projection projection = mapView.getProjection();
                for (int i = 0; i < points.size(); i++) {
                    Coordinates coordinates = points.get(i);
                    outPoints[i] = projection.toPixels(
                            new GeoPoint(coordinates.getLatitudeE6().intValue(), coordinates.getLongitudeE6()
                                    .intValue()), null);
                }
                // If we have at least a triangle and the area is allowed
                if (points.size() > 2 && areaVisible && closed) {
                    // Draw the polygon through the points
                    Path p = new Path();
                    // The fill needs at least three points, area visibility switched on, and a
                    // non-negative checked area.
                    p.moveTo(outPoints[0].x, outPoints[0].y);
                    for (int i = 1; i < outPoints.length; i++) {
                        p.lineTo(outPoints[i].x, outPoints[i].y);
                    }
                    p.close();

                    canvas.drawPath(p, areaPaint);
                }

                if (points.size() > 0) {

                    // Display lines
                    for (int i = 1; i < outPoints.length; i++) {
                        canvas.drawLine(outPoints[i - 1].x, outPoints[i - 1].y, outPoints[i].x, outPoints[i].y,
                                linePaint);
                    }

                    // Draw guide
                    if (outPoints.length > 0 && anchorPoint != null) {
                        // The guide runs from the last point to the anchor, if one is set.
                        int last = outPoints.length - 1;
                        Point anchor = projection.toPixels(anchorPoint, null);
                        canvas.drawLine(outPoints[last].x, outPoints[last].y, anchor.x, anchor.y, guidePaint);
                    }
                }
            }

            // Draw markers
            super.draw(canvas, mapView, false);

            // Display distances
            if (points != null && points.size() > 0 && outPoints != null) {
                // Labels are drawn after super.draw so the boxes sit above the markers.
                canvas.save();

                // Draw labels
                for (int i = 0; i < outPoints.length; i++) {
                    drawDistanceLabel(canvas, mapView, i);
                }

                canvas.restore();
            }
        }
    }

    /**
     * Sets the listener
     *
     * @param listener listener
     */
    public void setListener(DistanceListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the points
     *
     * @param endPoints points
     */
    public void setPoints(List<Coordinates> endPoints) {
        // The caller's list is kept by reference. Later adds, removals and drags change that list
        // and its Coordinates directly.
        points = endPoints;
        markers = new ArrayList<>();

        // Create markers
        for (Coordinates point : endPoints) {
            OverlayItem marker = createMarker(point, getRedMarker(context));
            markers.add(marker);
        }

        // Compute the distances between the points
        totalDistance = updateDistances();

        // Stored offsets are used as they are. The listener gets onDistanceChanged from
        // updateDistances but not onPointsChanged.
        populate();
    }

    /**
     * Sets the green area visible or not
     *
     * @param visible visible or not
     */
    public void setAreaVisible(boolean visible) {
        areaVisible = visible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // A touch is consumed while a marker is grabbed or dragged, so the map does not pan.
        // Otherwise the event goes to the superclass.
        boolean selected = false;
        boolean touched = event.getAction() == MotionEvent.ACTION_DOWN;
        boolean moving = event.getAction() == MotionEvent.ACTION_MOVE;
        boolean released = event.getAction() == MotionEvent.ACTION_UP;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (touched) {
            // Grab first matching marker
            for (int i = 0; i < markers.size(); i++) {
                OverlayItem marker = markers.get(i);
                Point out = projectIfVisible(marker.getPoint(), mapView);
                // The first hit in list order wins, so among overlapping markers the lower index
                // is grabbed.
                if (hitsMarker(marker, out, x, y, mapView)) {
                    selectedMarker = marker;
                    selectedPoint = points.get(i);
                    selectedIndex = i;
                    dragOffsetX = x - out.x;
                    dragOffsetY = y - out.y;
                    // The grabbed marker turns blue. On release it is redrawn red.
                    moveSelected(x, y, getBlueMarker(context), mapView);
                    // Selected
                    selected = true;
                    onPointsChanged();
                    break;
                }
            }
        } else if (moving && selectedMarker != null) {
            moveSelected(x, y, getBlueMarker(context), mapView);
            // Selected
            selected = true;
            onPointsChanged();
        } else if (released && selectedMarker != null) {
            // Release applies the final position before the selection is cleared.
            moveSelected(x, y, getRedMarker(context), mapView);
            onPointsChanged();
            selectedMarker = null;
            selectedPoint = null;
            selectedIndex = -1;
            // Selected
            selected = true;
        }
        return selected || super.onTouchEvent(event, mapView);
    }

    /**
     * Returns the last point
     *
     * @return the last point or null
     */
    public Coordinates getLastPoint() {
        // Returns null when there are no points.
        return points.size() == 0 ? null : points.get(points.size() - 1);
    }

    /**
     * Sets the anchor guide point
     *
     * @param lat latitude
     * @param lon longitude
     */
    public void setAnchorPoint(int lat, int lon) {
        anchorPoint = new GeoPoint(lat, lon);
    }

    /**
     * Removes the tail point
     */
    public void removeLastPoint() {
        if (points.size() > 0) {
            int last = points.size() - 1;
            points.remove(last);
            markers.remove(last);
            // Removing the tail leaves the earlier cumulative distances valid. The new total is
            // therefore the last remaining bearing, or 0 when the list is empty.
            totalDistance = last == 0 ? 0f : points.get(points.size() - 1).getBearing();
            populate();
            // This fires onDistanceChanged with the new area value, but not onPointsChanged.
            updateClosedState();
        }
    }

    /**
     * Returns the total distance
     *
     * @return the total distance or 0
     */
    public float getTotalDistance() {
        return totalDistance;
    }

    /**
     * Returns the number of points
     *
     * @return The number of points
     */
    @Override
    public int size() {
        // Reports the point count, which must match markers.size() for createItem.
        return points == null ? 0 : points.size();
    }

    /**
     * Clears the anchor point
     */
    public void clearAnchor() {
        anchorPoint = null;
    }
}
