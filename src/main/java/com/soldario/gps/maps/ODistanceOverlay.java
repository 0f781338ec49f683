/*
 * Keeps an ordered list of points on an osmdroid map. It draws them as a red polyline, with a
 * label at each point giving the running distance, fills the enclosed polygon when allowed, and
 * lets the user drag any point. distanceList holds the beans (geographic position, Cartesian
 * position, distances) and items holds one marker per bean at the same index; mutating methods
 * change both lists and then call populate() so the base overlay re-reads markers through
 * createItem(int) and size(). updateDistances recomputes the running distances and the area flag.
 * Touch events run a down/move/up drag cycle through setDragPosition. A listener hears about
 * distance and area changes.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;

import com.soldario.gps.test.db.beans.DistanceBean;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.utilities.GeoUtil;
import com.soldario.gps.test.utilities.Util;
import com.soldario.gps.views.Flag;
import com.soldario.mapwrapper.XDistanceOverlay;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class ODistanceOverlay extends ItemizedIconOverlay<OverlayItem> implements
		XDistanceOverlay {
	/**
	 * One marker per bean, always at the same index as distanceList; removals and replacements
	 * must keep both lists aligned.
	 */
	private List<OverlayItem> items;
	private Paint hairPaint, pathPaint, areaPaint;
	private Context context;
	/**
	 * Both marker drawables are static, built lazily once and then shared by every instance.
	 */
	private static Drawable dragMarker;
	private static Drawable defaultMarker;
	/**
	 * Drag state is set only between an ACTION_DOWN that hits a marker and the following
	 * ACTION_UP; inDragIdx is -1 otherwise.
	 */
	private OverlayItem inDragItem = null;
	private DistanceBean inDragBean = null;
	private int inDragIdx = -1;
	/**
	 * Static dimensions where 0 means not yet loaded; the constructor reads each from resources
	 * only while it is still 0.
	 */
	private static float DISTANCE_MARKER_SIZE = 0;
	private static float DISTANCE_MARKER_BORDER = 0;
	private static float DISTANCE_PATH_STROKE = 0;
	private static float DISTANCE_BOX_RADIUS = 0;
	private static float DISTANCE_BOX_PADDING = 0;
	private static float DISTANCE_BOX_TEXT_SIZE = 0;
	private static float DISTANCE_BOX_TEXT_MARGIN = 0;
	private static float DISTANCE_STICK_SIZE = 0;
	/**
	 * totalDistance is the cached sum of segment lengths from Location.distanceTo, in meters;
	 * degree rotates every label box.
	 */
	private float totalDistance, degree;
	/**
	 * Offset from the marker anchor to the finger, captured on ACTION_DOWN so the point does not
	 * jump under the finger while dragged.
	 */
	private int xDragTouchOffset = 0;
	private int yDragTouchOffset = 0;
	private List<DistanceBean> distanceList;
	public OnPathDistanceChangeListener onPathDistanceChangeListener;
	/**
	 * doAreaCalculation is the caller's switch, and canDrawArea comes from the last area result;
	 * the fill needs both.
	 */
	private boolean doAreaCalculation;
	private boolean canDrawArea;
	/**
	 * When set, draw adds a blue line from the last point to this position.
	 */
	private GeoPoint gpCrosshair;
	/**
	 * Scratch rectangle reused by boundToHotspot; setBounds copies its values into the drawable.
	 */
	private static final Rect mRect = new Rect();

	public ODistanceOverlay(Context context) {
		// The base overlay gets an empty list, and markers are served by the overridden
		// createItem(int) and size(); the listener refuses long presses and consumes single taps.
		super(context, new ArrayList<OverlayItem>(),
				new OnItemGestureListener<OverlayItem>() {
					public boolean onItemLongPress(int index, OverlayItem item) {
						return false;
					}

					public boolean onItemSingleTapUp(int index, OverlayItem item) {
						return true;
					}
				});
		this.context = context;
		if (DISTANCE_MARKER_SIZE == 0)
			DISTANCE_MARKER_SIZE = context.getResources().getDimension(
					R.dimen.distance_marker_size);
		if (DISTANCE_MARKER_BORDER == 0)
			DISTANCE_MARKER_BORDER = context.getResources().getDimension(
					R.dimen.distance_marker_border);
		if (DISTANCE_PATH_STROKE == 0)
			DISTANCE_PATH_STROKE = context.getResources().getDimension(
					R.dimen.distance_path_stroke);
		DISTANCE_BOX_RADIUS = context.getResources().getDimension(
				R.dimen.distance_box_radius);
		if (DISTANCE_BOX_PADDING == 0)
			DISTANCE_BOX_PADDING = context.getResources().getDimension(
					R.dimen.distance_box_padding);
		if (DISTANCE_BOX_TEXT_SIZE == 0)
			DISTANCE_BOX_TEXT_SIZE = context.getResources().getDimension(
					R.dimen.distance_box_text_size);
		if (DISTANCE_BOX_TEXT_MARGIN == 0)
			DISTANCE_BOX_TEXT_MARGIN = context.getResources().getDimension(
					R.dimen.distance_box_text_margin);
		if (DISTANCE_STICK_SIZE == 0)
			DISTANCE_STICK_SIZE = context.getResources().getDimension(
					R.dimen.distance_stick_size);
		hairPaint = new Paint();
		hairPaint.setAntiAlias(true);
		hairPaint.setColor(Color.BLUE);
		hairPaint.setStyle(Paint.Style.STROKE);
		hairPaint.setStrokeJoin(Paint.Join.ROUND);
		hairPaint.setStrokeCap(Paint.Cap.ROUND);
		hairPaint.setStrokeWidth(DISTANCE_PATH_STROKE);
		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setColor(Color.RED);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(DISTANCE_PATH_STROKE);
		areaPaint = new Paint();
		areaPaint.setAntiAlias(true);
		areaPaint.setColor(Color.GREEN);
		areaPaint.setAlpha(96);
		areaPaint.setStyle(Paint.Style.FILL);
		// Markers are built only after the dimensions are loaded, because Flag takes
		// DISTANCE_MARKER_SIZE and DISTANCE_MARKER_BORDER and would otherwise get 0.
		getDefaultMarker(context);
		getDragMarker(context);
		doAreaCalculation = true;
		canDrawArea = false;
		totalDistance = 0;
		distanceList = new ArrayList<DistanceBean>();
		items = new ArrayList<OverlayItem>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, rebuilds every marker, and recomputes the
	 * running distances.
	 */
	public void setDistanceList(List<DistanceBean> distanceList) {
		this.distanceList = distanceList;
		items = new ArrayList<OverlayItem>();
		for (DistanceBean d : distanceList) {
			OverlayItem ovi = createItem(d, getDefaultMarker(context));
			items.add(ovi);
		}
		totalDistance = updateDistances();
		populate();
	}

	public List<DistanceBean> getDistanceList() {
		return this.distanceList;
	}

	/**
	 * Returns null when the list is empty.
	 */
	public DistanceBean getLastDistance() {
		return distanceList.size() == 0 ? null
				: distanceList.get(distanceList.size() - 1);
	}

	public void removeLastDistanceElement() {
		if (distanceList.size() > 0) {
			int idx = distanceList.size() - 1;
			distanceList.remove(idx);
			items.remove(idx);
			// Earlier running distances are unaffected by removing the tail, so the new total is
			// the new last bean's distanceFromStart; with running distances 0, 120 and 300,
			// removing the last point gives 120, and removing the only point gives 0.
			totalDistance = (idx == 0) ? 0 : distanceList.get(
					distanceList.size() - 1).getDistanceFromStart();
			populate();
			canCalculateArea();
		}
	}

	/**
	 * Coordinates are degrees times 1e6 (45.5 becomes 45500000). The first point is the origin
	 * (0,0) of the Cartesian frame, and each later point is converted relative to it.
	 */
	public void addDistanceLocation(int latitudeE6, int longitudeE6) {
		DistanceBean db = new DistanceBean();
		db.setLatitudeE6(latitudeE6);
		db.setLongitudeE6(longitudeE6);
		db.setDistanceFromPrev(0f);
		db.setDistanceFromStart(0f);
		if (distanceList.size() == 0) {
			db.setX(0d);
			db.setY(0d);
		} else {
			double[] xy = GeoUtil.toCartesianXY(distanceList.get(0),
					latitudeE6, longitudeE6);
			db.setX(xy[0]);
			db.setY(xy[1]);
		}
		distanceList.add(db);
		OverlayItem ovi = createItem(db, getDefaultMarker(context));
		items.add(ovi);
		totalDistance = updateDistances();
		populate();
	}

	/**
	 * Walks consecutive pairs and writes each bean's segment and running distance; the first bean
	 * keeps whatever values it already has. For A, B, C with AB=100 and BC=50, B gets 100/100, C
	 * gets 50/150, and the result is 150; with zero or one point the result is 0.
	 */
	private float updateDistances() {
		float distanceFromStart = 0;
		// calc distance
		if (distanceList.size() > 0) {
			DistanceBean prev = distanceList.get(0);
			Location locationPrev = new Location("prev");
			locationPrev.setLatitude((double) prev.getLatitudeE6() / 1E6);
			locationPrev.setLongitude((double) prev.getLongitudeE6() / 1E6);
			for (int idx = 1; idx < distanceList.size(); idx++) {
				DistanceBean curr = distanceList.get(idx);
				Location locationCurr = new Location("curr");
				locationCurr.setLatitude((double) curr.getLatitudeE6() / 1E6);
				locationCurr.setLongitude((double) curr.getLongitudeE6() / 1E6);
				float distanceFromPrev = locationPrev.distanceTo(locationCurr);
				distanceFromStart += distanceFromPrev;
				curr.setDistanceFromPrev(distanceFromPrev);
				curr.setDistanceFromStart(distanceFromStart);
				locationPrev = locationCurr;
			}
		}
		canCalculateArea();
		return distanceFromStart;
	}

	/**
	 * A negative result from GeoUtil disables the fill; the value is passed on to the listener
	 * either way.
	 */
	private void canCalculateArea() {
		double area = GeoUtil.canCalculateArea(distanceList);
		canDrawArea = (area >= 0);
		if (onPathDistanceChangeListener != null)
			onPathDistanceChangeListener.onAreaCalculated(area);
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	/**
	 * The marker's title and snippet hold the running and segment distances as strings at the
	 * moment of creation; the CENTER hotspot puts the marker's middle on the point.
	 */
	private OverlayItem createItem(DistanceBean distanceBean, Drawable markerP) {
		GeoPoint point = new GeoPoint(distanceBean.getLatitudeE6(),
				distanceBean.getLongitudeE6());
		String cardinalDirection = "" + distanceBean.getDistanceFromStart();
		String name = "" + distanceBean.getDistanceFromPrev();
		OverlayItem ovi = new OverlayItem(cardinalDirection, name, point);
		ovi.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
		Drawable marker = markerP;
		ovi.setMarker(marker);
		return ovi;
	}

	/**
	 * The first caller's context builds the shared drawable, and later calls return it unchanged.
	 */
	public static Drawable getDefaultMarker(Context context) {
		if (defaultMarker == null) {
			defaultMarker = new Flag(context, DISTANCE_MARKER_SIZE,
					DISTANCE_MARKER_BORDER, Color.RED, 255, 1)
					.getDrawable();
		}
		return defaultMarker;
	}

	public static Drawable getDragMarker(Context context) {
		if (dragMarker == null) {
			dragMarker = new Flag(context, DISTANCE_MARKER_SIZE,
					DISTANCE_MARKER_BORDER, Color.BLUE, 255, 1)
					.getDrawable();
		}
		return dragMarker;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return distanceList == null ? 0 : distanceList.size();
	}

	/**
	 * Draw order is area fill, path segments, crosshair line, markers (super.draw), then labels,
	 * so each layer covers the one before it; the shadow pass draws nothing.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			Point[] arrPoints = null;
			if (distanceList != null) {
				arrPoints = new Point[distanceList.size()];
				MapView.Projection projection = mapView.getProjection();
				int idx = 0;
				for (DistanceBean d : distanceList) {
					GeoPoint gp = new GeoPoint(d.getLatitudeE6(),
							d.getLongitudeE6());
					Point pt = projection.toPixels(gp, null);
					arrPoints[idx] = pt;
					idx++;
				}
				// A polygon needs at least three points; close() joins the last point back to the
				// first.
				if (distanceList.size() > 2 && doAreaCalculation && canDrawArea) {
					Path path = new Path();
					path.moveTo(arrPoints[0].x, arrPoints[0].y);
					for (int idxArea = 1; idxArea < arrPoints.length; idxArea++) {
						path.lineTo(arrPoints[idxArea].x, arrPoints[idxArea].y);
					}
					path.close();
					canvas.drawPath(path, areaPaint);
				}
				if (distanceList.size() > 0) {
					for (int j = 1; j < arrPoints.length; j++)
						canvas.drawLine(arrPoints[j - 1].x,
								arrPoints[j - 1].y, arrPoints[j].x,
								arrPoints[j].y, pathPaint);
					if (arrPoints.length > 0 && gpCrosshair != null) {
						idx = arrPoints.length - 1;
						Point lastPoint = projection.toPixels(gpCrosshair, null);
						canvas.drawLine(arrPoints[idx].x, arrPoints[idx].y,
								lastPoint.x, lastPoint.y, hairPaint);
					}
				}
			}
			// Markers come after the lines so they sit on top of them.
			super.draw(canvas, mapView, false);
			if (distanceList != null && distanceList.size() > 0) {
				if (arrPoints != null) {
					for (int idx = 0; idx < arrPoints.length; idx++)
						visualizzaDistanza(canvas, mapView, idx);
				}
			}
		}
	}

	/**
	 * pos1 is the latitude and pos2 the longitude, both in E6 units, as the GeoPoint(int,int)
	 * constructor expects.
	 */
	public void setCrosshairPosition(int pos1, int pos2) {
		gpCrosshair = new GeoPoint(pos1, pos2);
	}

	public void resetCrosshairPosition() {
		gpCrosshair = null;
	}

	/**
	 * Draws a dark rounded box on a black stick above marker i; the box reads "START" for the
	 * first point and the formatted running distance plus unit for the others.
	 */
	private void visualizzaDistanza(Canvas canvas, MapView mapView, int i) {
		MapView.Projection projection = mapView.getProjection();
		// The bounds are relative to the anchor; with the CENTER hotspot their top is minus half
		// the marker height, so vertOffset lifts the stick to the marker's top edge.
		Rect corners = items.get(i).getMarker(0).getBounds();

		DistanceBean d = distanceList.get(i);
		GeoPoint gp = new GeoPoint(d.getLatitudeE6(), d.getLongitudeE6());
		Point pt = projection.toPixels(gp, null);

		Point pos = null;
		pos = pt != null ? pt : null;

		if (pos != null) {
			float distance = d.getDistanceFromStart();
			String armText = i == 0 ? "START" : Util.formatDistance(context,
					distance) + " " + Util.getDistanceUM(context, distance);
			float x = pos.x, y = pos.y;

			Paint paintBack = new Paint();
			paintBack.setStrokeWidth(1);
			paintBack.setStyle(Paint.Style.FILL);
			paintBack.setColor(Color.DKGRAY);
			paintBack.setAntiAlias(true);
			Paint paintStick = new Paint();
			paintStick.setStrokeWidth(1);
			paintStick.setStyle(Paint.Style.FILL_AND_STROKE);
			paintStick.setColor(Color.BLACK);
			paintStick.setAntiAlias(true);
			Paint paintText = new Paint();
			paintText.setColor(Color.WHITE);
			paintText.setTextSize(DISTANCE_BOX_TEXT_SIZE);
			paintText.setAntiAlias(true);
			paintText.setTextAlign(Paint.Align.CENTER);
			paintBack.setStrokeWidth(1);

			float vertOffset = corners.top;
			canvas.save();
			// rotate the label box around its anchor point
			canvas.rotate(degree, x, y);

			float textWidth = paintText.measureText(armText);
			float vMargin = DISTANCE_BOX_TEXT_MARGIN, vLepar = DISTANCE_STICK_SIZE;
			// The box is centered on x and is textWidth + 2*margin + 2*padding wide, e.g. 40 + 8 +
			// 4 = 52. Its bottom sits padding below the stick's top, and it is margin + textSize +
			// 2*padding tall.
			float left = x - vMargin - textWidth / 2 - DISTANCE_BOX_PADDING, top = y
					+ vertOffset
					+ -vLepar
					+ -vMargin
					- paintText.getTextSize()
					- DISTANCE_BOX_PADDING, right = x + vMargin + textWidth / 2
					+ DISTANCE_BOX_PADDING, bottom = y + vertOffset + -vLepar
					+ DISTANCE_BOX_PADDING;

			// stick from the marker up to the box
			canvas.drawRect(x - 1, y + vertOffset + 2, x + 1, bottom, paintStick);
			RectF bubble = new RectF(left, top, right, bottom);
			canvas.drawRoundRect(bubble, DISTANCE_BOX_RADIUS,
					DISTANCE_BOX_RADIUS, paintBack);
			// The text baseline is margin + padding above the box bottom, and it is centered on x
			// because the paint uses Align.CENTER.
			canvas.drawText(armText, x, bottom - vMargin - DISTANCE_BOX_PADDING, paintText);

			canvas.restore();
		}
	}

	/**
	 * ACTION_DOWN starts a drag on the first marker whose bounds contain the touch. MOVE and UP
	 * act only while a drag is active, and UP drops the point with the red marker. Events not
	 * consumed here go to the base overlay.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		boolean result = false;

		if (action == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < items.size(); i++) {
				OverlayItem item = items.get(i);
				// Returns null for markers outside the view, which hitTest treats as a miss.
				Point markerPoint = toPixels(item.getPoint(), mapView);
				if (hitTest(item, markerPoint, x, y, mapView)) {
					result = true;
					inDragItem = item;
					inDragIdx = i;
					inDragBean = distanceList.get(inDragIdx);
					// With a marker at (100,200) and the touch at (105,190), the offset is
					// (5,-10); a later touch at (150,250) then places the point at (145,260).
					xDragTouchOffset = x - markerPoint.x;
					yDragTouchOffset = y - markerPoint.y;
					setDragPosition(x, y, getDragMarker(context), mapView);
					sendDistanceChanged();
					break;
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE && inDragItem != null) {
			setDragPosition(x, y, getDragMarker(context), mapView);
			sendDistanceChanged();
			result = true;
		} else if (action == MotionEvent.ACTION_UP && inDragItem != null) {
			setDragPosition(x, y, getDefaultMarker(context), mapView);
			sendDistanceChanged();
			inDragItem = null;
			inDragBean = null;
			inDragIdx = -1;
			result = true;
		}

		return result || super.onTouchEvent(event, mapView);
	}

	/**
	 * Every drag step recomputes all running distances and the area, then notifies the listener.
	 */
	private void sendDistanceChanged() {
		totalDistance = updateDistances();
		if (onPathDistanceChangeListener != null)
			onPathDistanceChangeListener.onDistanceChange();
	}

	/**
	 * Moves the dragged bean to the touch position minus the grab offset, and swaps in a fresh
	 * marker built with the given drawable.
	 */
	private void setDragPosition(int x, int y, Drawable marker, MapView mapView) {
		GeoPoint pt = fromPixels(x - xDragTouchOffset, y - yDragTouchOffset,
				mapView);
		// the dragged position lies outside the visible map
		if (pt == null)
			return;
		inDragBean.setLatitudeE6(pt.getLatitudeE6());
		inDragBean.setLongitudeE6(pt.getLongitudeE6());
		// Moving the first point moves the Cartesian origin, so every other point is re-expressed
		// against it; moving any other point changes only its own coordinates.
		if (inDragIdx == 0) {
			inDragBean.setX(0d);
			inDragBean.setY(0d);
			for (int idx = 1; idx < distanceList.size(); idx++) {
				DistanceBean dBean = distanceList.get(idx);
				double[] xy = GeoUtil.toCartesianXY(distanceList.get(0),
						dBean.getLatitudeE6(), dBean.getLongitudeE6());
				dBean.setX(xy[0]);
				dBean.setY(xy[1]);
			}
		} else {
			double[] xy = GeoUtil.toCartesianXY(distanceList.get(0),
					pt.getLatitudeE6(), pt.getLongitudeE6());
			inDragBean.setX(xy[0]);
			inDragBean.setY(xy[1]);
		}
		OverlayItem item = createItem(inDragBean, marker);
		inDragItem = item;
		// Replacing the item, repopulating and invalidating makes the map redraw the marker at its
		// new place.
		items.set(inDragIdx, inDragItem);
		populate();
		mapView.invalidate();
	}

	/**
	 * The touch is converted to coordinates relative to the marker anchor and tested against the
	 * hotspot-relative bounds; a null markerPoint is a miss.
	 */
	private boolean hitTest(OverlayItem item, Point markerPoint, int x, int y,
			MapView mapView) {
		boolean result = false;

		if (markerPoint != null) {
			{
				Drawable marker = item.getMarker(0);
				Rect bounds = marker.getBounds();
				result = bounds.contains(x - markerPoint.x, y - markerPoint.y);
			}
		}

		return result;
	}

	/**
	 * Pixels outside the view's width and height give null; otherwise the projection's position
	 * for (x, y).
	 */
	private GeoPoint fromPixels(int x, int y, MapView mapView) {
		GeoPoint rtnGp = null;
		if (x < 0 || y < 0 || x > mapView.getWidth() || y > mapView.getHeight()) {
			rtnGp = null;
		} else {
			MapView.Projection proj = mapView.getProjection();
			GeoPoint geoPointTopLeft = (GeoPoint) proj.fromPixels(0, 0);
			GeoPoint p = (GeoPoint) proj.fromPixels(x, y);
			rtnGp = p;
		}
		return rtnGp;
	}

	/**
	 * Projects the point, then subtracts the projected top-left corner to get view-relative pixels
	 * comparable with touch coordinates; returns null when the result falls outside the view.
	 */
	private Point toPixels(GeoPoint gp, MapView mapView) {
		MapView.Projection proj = mapView.getProjection();
		Point rtnPoint = null;
		rtnPoint = proj.toPixels(gp, null);
		GeoPoint geoPointTopLeft = (GeoPoint) proj.fromPixels(0, 0);
		Point topLeftPoint = new Point();
		proj.toPixels(geoPointTopLeft, topLeftPoint);
		rtnPoint.x -= topLeftPoint.x;
		rtnPoint.y -= topLeftPoint.y;
		if (rtnPoint.x > mapView.getWidth() || rtnPoint.y > mapView.getHeight()
				|| rtnPoint.x < 0 || rtnPoint.y < 0)
			rtnPoint = null;
		return rtnPoint;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public void enableAreaCalculation(boolean checked) {
		doAreaCalculation = checked;
	}

	public void setOnPathDistanceChangeListener(
			OnPathDistanceChangeListener listener) {
		onPathDistanceChangeListener = listener;
	}

	/**
	 * Sets the marker bounds relative to its anchor for the given hotspot, and a null hotspot
	 * counts as BOTTOM_CENTER. For a 20×30 marker, CENTER gives (-10,-15,10,15) and BOTTOM_CENTER
	 * gives (-10,-30,10,0).
	 */
	protected synchronized Drawable boundToHotspot(final Drawable marker,
			OverlayItem.HotspotPlace hotspot) {
		final int markerWidth = marker.getIntrinsicWidth();
		final int markerHeight = marker.getIntrinsicHeight();

		mRect.set(0, 0, 0 + markerWidth, 0 + markerHeight);

		if (hotspot == null) {
			hotspot = OverlayItem.HotspotPlace.BOTTOM_CENTER;
		}

		switch (hotspot) {
		default:
		case NONE:
			break;
		case BOTTOM_CENTER:
			mRect.offset(-markerWidth / 2, -markerHeight);
			break;
		case LOWER_LEFT_CORNER:
			mRect.offset(0, -markerHeight);
			break;
		case LOWER_RIGHT_CORNER:
			mRect.offset(-markerWidth, -markerHeight);
			break;
		case CENTER:
			mRect.offset(-markerWidth / 2, -markerHeight / 2);
			break;
		case LEFT_CENTER:
			mRect.offset(0, -markerHeight / 2);
			break;
		case RIGHT_CENTER:
			mRect.offset(-markerWidth, -markerHeight / 2);
			break;
		case TOP_CENTER:
			mRect.offset(-markerWidth / 2, 0);
			break;
		case UPPER_LEFT_CORNER:
			mRect.offset(0, 0);
			break;
		case UPPER_RIGHT_CORNER:
			mRect.offset(-markerWidth, 0);
			break;
		}

		marker.setBounds(mRect);
		return marker;
	}

	/**
	 * onDistanceChange fires after each drag step, and onAreaCalculated fires whenever the area is
	 * recomputed, possibly with a negative value.
	 */
	public static interface OnPathDistanceChangeListener {
		public void onDistanceChange();

		public void onAreaCalculated(double area);
	}
}
