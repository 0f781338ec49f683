/*
 * Keeps an ordered list of DistanceBean points as a Google Maps overlay, draws the path through
 * them, and lets the user drag any point to a new place. Each bean has an OverlayItem at the same
 * index in a parallel list: size() counts the beans while createItem(int) returns the items, so
 * both lists must stay the same length and populate() must run after every change. Any add,
 * remove, load or drag recomputes the geodesic distances stored in the beans and reports the new
 * area to the listener. Drawing stacks an optional filled polygon, red segments, a blue line to
 * the crosshair, the markers, and a rotated distance label above each marker.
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
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * A Overlay showing a set of items, each of which is given by a {@link com.google.android.maps.OverlayItem}.
 * The class is extended to support drag of each markers. And to draw the path that connect them together
 */
public class GDistanceOverlay extends ItemizedOverlay<OverlayItem> implements XDistanceOverlay {

	/**
	 * Static, so every instance shares the same two marker drawables once they have been built.
	 */
	private static Drawable dragMarker, defaultMarker;
	/**
	 * Pixel sizes are read from dimension resources in the constructor and shared statically; a
	 * value of 0 marks one that is not yet loaded.
	 */
	private static float DISTANCE_MARKER_SIZE = 0f;
	private static float DISTANCE_MARKER_BORDER = 0f;
	private static float DISTANCE_PATH_STROKE = 0f;
	private static float DISTANCE_BOX_RADIUS = 0f;
	private static float DISTANCE_BOX_PADDING = 0f;
	private static float DISTANCE_BOX_TEXT_SIZE = 0f;
	private static float DISTANCE_BOX_TEXT_MARGIN = 0f;
	private static float DISTANCE_STICK_SIZE = 0f;
	
	/**
	 * Angle in degrees by which each distance label is rotated around its marker's anchor.
	 */
	private float degree;
	private Context context;
	private Paint hairPaint;
	private Paint pathPaint;
	private Paint areaPaint;
	/**
	 * Area fill needs this flag from enableAreaCalculation, a non-negative GeoUtil area
	 * (canDrawArea), and more than two points.
	 */
	private boolean doAreaCalculation;
	private boolean canDrawArea;
	private float totalDistance;
	private List<DistanceBean> distanceList;
	private List<OverlayItem> items;
	/**
	 * When null, draw skips the line from the last point to the crosshair.
	 */
	private GeoPoint gpCrosshair;
	/**
	 * Drag state: set on ACTION_DOWN over a marker and cleared on ACTION_UP, with the index at -1
	 * while nothing is dragged.
	 */
	private OverlayItem inDragItem=null;
	private DistanceBean inDragBean=null;
	private int inDragIdx=-1;
	/**
	 * Offset of the touch from the marker's anchor, kept so the marker does not jump to sit under
	 * the finger.
	 */
	private int xDragTouchOffset=0;
	private int yDragTouchOffset=0;

	/**
	 * Construct instance with context and set the markers to be drawn when is created
	 * @param context The associated context, required to calculate bounds
	 */
	public GDistanceOverlay(Context context) {
		// No shared default marker is passed, because createItem gives every item its own marker.
		super(null);
		this.context = context;
		if(DISTANCE_MARKER_SIZE==0f) DISTANCE_MARKER_SIZE = context.getResources().getDimension(R.dimen.distance_marker_size);
		if(DISTANCE_MARKER_BORDER==0f) DISTANCE_MARKER_BORDER = context.getResources().getDimension(R.dimen.distance_marker_border);
		if(DISTANCE_PATH_STROKE==0f) DISTANCE_PATH_STROKE = context.getResources().getDimension(R.dimen.distance_path_stroke);
		if(DISTANCE_BOX_RADIUS==0f);
		DISTANCE_BOX_RADIUS = context.getResources().getDimension(R.dimen.distance_box_radius);
		if(DISTANCE_BOX_PADDING==0f) DISTANCE_BOX_PADDING = context.getResources().getDimension(R.dimen.distance_box_padding);
		if(DISTANCE_BOX_TEXT_SIZE==0f) DISTANCE_BOX_TEXT_SIZE = context.getResources().getDimension(R.dimen.distance_box_text_size);
		if(DISTANCE_BOX_TEXT_MARGIN==0f) DISTANCE_BOX_TEXT_MARGIN = context.getResources().getDimension(R.dimen.distance_box_text_margin);
		if(DISTANCE_STICK_SIZE==0f) DISTANCE_STICK_SIZE = context.getResources().getDimension(R.dimen.distance_stick_size);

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
	    areaPaint.setAlpha(0x60);
	    areaPaint.setStyle(Paint.Style.FILL);

	    // Builds the static markers now, after the sizes above are loaded, because Flag is built
	    // from DISTANCE_MARKER_SIZE and DISTANCE_MARKER_BORDER.
	    getDefaultMarker(context);
		getDragMarker(context);

		doAreaCalculation=true;
		canDrawArea=false;
		totalDistance=0;
		distanceList = new ArrayList<DistanceBean>();
		items = new ArrayList<OverlayItem>();
	}

	@Override
	public void setDistanceList(List<DistanceBean> distances) {
		// The caller's list is kept by reference, and updateDistances writes the distance fields
		// into its beans.
		this.distanceList = distances;
		items = new ArrayList<OverlayItem>();
		for(DistanceBean distanceBean: distances) {
			OverlayItem item = createItem(distanceBean, getDefaultMarker(context));
			items.add(item);
		}
		totalDistance = updateDistances();
		populate();
	}
	
	@Override
	public List<DistanceBean> getDistanceList() {
		return distanceList;
	}

	public DistanceBean getLastDistance() {
		return distanceList.size()==0 ? null : distanceList.get(distanceList.size()-1);
	}

	public void removeLastDistanceElement() {
		if(distanceList.size()>0) {
			int idx = distanceList.size()-1;
			distanceList.remove(idx);
			items.remove(idx);
			// Uses the new last bean's stored cumulative distance instead of recomputing; with
			// cumulative values 0, 120 and 250, removing the last point leaves 120, and removing
			// the only point leaves 0.
			totalDistance = idx==0 ? 0f : (distanceList.get(distanceList.size()-1)).getDistanceFromStart();
			populate();
			canCalculateArea();
		}
	}

	@Override
	public void addDistanceLocation(int latitudeE6, int longitudeE6) {
		DistanceBean distance = new DistanceBean();
		distance.setLatitudeE6(latitudeE6);
		distance.setLongitudeE6(longitudeE6);
		// Placeholders that updateDistances overwrites for every bean except the first, which
		// keeps 0.
		distance.setDistanceFromPrev(0f);
		distance.setDistanceFromStart(0f);

		// set the x (northing) and y (easting) with respect to the first marker
		if(distanceList.size()==0) {
			distance.setX(0d);
			distance.setY(0d);
		} else {
			double [] xy = GeoUtil.toCartesianXY(distanceList.get(0), latitudeE6, longitudeE6);
			distance.setX(xy[0]);
			distance.setY(xy[1]);
		}
		distanceList.add(distance);

		OverlayItem item = createItem(distance, getDefaultMarker(context));
		items.add(item);
		totalDistance = updateDistances();
		populate();
	}

	/**
	 * Walks each consecutive pair, converting E6 integers to degrees (45123456 becomes 45.123456)
	 * and measuring them with Location.distanceTo in meters. Each bean stores its leg and the
	 * running total; with zero or one point the result is 0 and no bean changes.
	 */
	private float updateDistances() {
		float totalDistance = 0;
		if(distanceList.size()>0) {
			DistanceBean c = distanceList.get(0);
			Location locPrev = new Location("prev");
			locPrev.setLatitude(c.getLatitudeE6()/1E6);
			locPrev.setLongitude(c.getLongitudeE6()/1E6);
			for(int i=1; i<distanceList.size(); i++) {
				c = distanceList.get(i);
				Location loc = new Location("curr");
				loc.setLatitude(c.getLatitudeE6()/1E6);
				loc.setLongitude(c.getLongitudeE6()/1E6);
				float distance = locPrev.distanceTo(loc);
				totalDistance+=distance;
				c.setDistanceFromPrev(distance);
				c.setDistanceFromStart(totalDistance);
				locPrev=loc;
			}
		}
		// Each distance refresh also re-evaluates the area and notifies the listener.
		canCalculateArea();
		return totalDistance;
	}

	private void canCalculateArea() {
		double area = GeoUtil.canCalculateArea(distanceList);
		// A negative result from GeoUtil turns the fill off, while the listener still receives the
		// raw value.
		canDrawArea = area >= 0d;
		if(onPathDistanceChangeListener!=null) onPathDistanceChangeListener.onAreaCalculated(area);
	}
	
	@Override
	public float getTotalDistance() {
		return totalDistance;
	}

	private OverlayItem createItem(DistanceBean distance, Drawable drawable) {
		GeoPoint geoPoint = new GeoPoint(distance.getLatitudeE6(), distance.getLongitudeE6());
		String title = ""+distance.getDistanceFromStart();
		String snippet = ""+distance.getDistanceFromPrev();
		OverlayItem item = new OverlayItem(geoPoint, title, snippet);
		// boundCenter centers the drawable on the geographic point, so bounds.top is negative
		// relative to the anchor.
		item.setMarker(boundCenter(drawable));
		return item;
	}

	public static Drawable getDefaultMarker(Context context) {
		if(defaultMarker==null) {
			// Built once, with whatever sizes are loaded at that moment, and reused by all
			// instances.
			defaultMarker = new Flag(context, DISTANCE_MARKER_SIZE, DISTANCE_MARKER_BORDER, Color.RED, 255, 1).getDrawable();
		}
		return defaultMarker;
	}

	public static Drawable getDragMarker(Context context) {
		if(dragMarker==null) {
			dragMarker = new Flag(context, DISTANCE_MARKER_SIZE, DISTANCE_MARKER_BORDER, Color.BLUE, 255, 1).getDrawable();
		}
		return dragMarker;
	}

	@Override
	protected OverlayItem createItem(int index) {
		// Called by populate() for each index below size(), returning the item already built for
		// that bean.
		return items.get(index);
	}

	@Override
	public int size() {
		return distanceList==null ? 0 : distanceList.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// All drawing happens in the non-shadow pass, so the shadow pass draws nothing.
		if(!shadow) {
			Point [] pixels = null;
			if(distanceList!=null) {
				pixels = new Point[distanceList.size()];
				Projection prj = mapView.getProjection();
				for(int i=0; i<distanceList.size(); i++) {
					DistanceBean distance = distanceList.get(i);
					GeoPoint gp = new GeoPoint(distance.getLatitudeE6(), distance.getLongitudeE6());
					// Each bean is projected once, and these pixels are reused for the polygon,
					// the segments and the crosshair line.
					pixels[i] = prj.toPixels(gp, null);
				}

				if(distanceList.size()>2 && doAreaCalculation && canDrawArea) {
					Path path = new Path();
					path.moveTo(pixels[0].x, pixels[0].y);
					for(int i=1; i<pixels.length; i++){
						path.lineTo(pixels[i].x, pixels[i].y);
					}
					// Closing joins the last point back to the first, so n points give an n-sided
					// fill.
					path.close();
					canvas.drawPath(path, areaPaint);
				}

				if(distanceList.size()>0) {
					// n points give n-1 segments, from point i-1 to point i.
					for(int i=1; i<pixels.length; i++) {
						canvas.drawLine(pixels[i-1].x, pixels[i-1].y, pixels[i].x, pixels[i].y, pathPaint);
					}
					if(pixels.length>0 && gpCrosshair!=null) {
						int lastIdx = pixels.length - 1;
						Point ptX = prj.toPixels(gpCrosshair, null);
						canvas.drawLine(pixels[lastIdx].x, pixels[lastIdx].y, ptX.x, ptX.y, hairPaint);
					}
				}
			}
			// Markers are drawn after the fill and the lines so they sit on top, and the labels
			// are drawn after the markers.
			super.draw(canvas, mapView, false);
			if(distanceList!=null && distanceList.size()>0 && pixels!=null) {
				for(int i=0; i<pixels.length; i++) {
					visualizzaDistanza(canvas, mapView, i);
				}
			}
		}
	}

	public void setCrosshairPosition(int latitudeE6, int longitudeE6) {
		gpCrosshair = new GeoPoint(latitudeE6, longitudeE6);
	}

	public void resetCrosshairPosition() {
		gpCrosshair=null;
	}

	/**
	 * Builds the label box above marker i. For example, with x=100, text width 40, margin 4 and
	 * padding 6, the box spans 70 to 130. Its bottom sits at the marker's top minus the stick
	 * length, and its height adds the text size, margin and padding.
	 */
	private void visualizzaDistanza(Canvas canvas, MapView mapView, int i) {
		Drawable marker = items.get(i).getMarker(0);
		Rect bounds = marker.getBounds();
		DistanceBean distance = distanceList.get(i);
		GeoPoint gp = new GeoPoint(distance.getLatitudeE6(), distance.getLongitudeE6());
		Projection projection = mapView.getProjection();
		Point screenPoint = projection.toPixels(gp, null);
		if(screenPoint!=null) {
			float d = distance.getDistanceFromStart();
			// The first point is labelled "START" because its cumulative distance is always 0.
			String descrizioneDistanza = i==0 ? "START" : Util.formatDistance(context, d)+" "+Util.getDistanceUM(context, d);

			Paint t1 = new Paint();
			t1.setStrokeWidth(1);
			t1.setStyle(Paint.Style.FILL);
			t1.setColor(Color.DKGRAY);
			t1.setAntiAlias(true);

			Paint t2 = new Paint();
			t2.setStrokeWidth(1);
			t2.setStyle(Paint.Style.STROKE);
			t2.setColor(Color.BLACK);
			t2.setAntiAlias(true);

			Paint t = new Paint();
			t.setColor(Color.WHITE);
			t.setTextSize(DISTANCE_BOX_TEXT_SIZE);
			t.setAntiAlias(true);
			t.setTextAlign(Paint.Align.CENTER);

			t1.setStrokeWidth(1);
			// Rotating about the anchor turns the label by degree, and restore() keeps the
			// rotation from affecting later drawing.
			canvas.save();
			canvas.rotate(degree, screenPoint.x, screenPoint.y);
			float tW = t.measureText(descrizioneDistanza);
			float t22 = DISTANCE_STICK_SIZE;
			int x = screenPoint.x;
			int y = screenPoint.y;
			float margin = DISTANCE_BOX_TEXT_MARGIN;
			float left = x-margin-tW/2f-DISTANCE_BOX_PADDING;
			float right = x+margin+tW/2f+DISTANCE_BOX_PADDING;
			float top = (bounds.top+y-t22-margin-t.getTextSize()-DISTANCE_BOX_PADDING);
			float bottom = (bounds.top+y-t22+DISTANCE_BOX_PADDING);
			// A stick 2 px wide runs from just under the marker's top edge to the box bottom.
			canvas.drawRect(x-1, bounds.top+y+2, x+1, bottom, t2);
			canvas.drawRoundRect(new RectF(left, top, right, bottom), DISTANCE_BOX_RADIUS, DISTANCE_BOX_RADIUS, t1);
			// Center alignment puts the text midpoint at x, with its baseline raised by the margin
			// and padding from the box bottom.
			canvas.drawText(descrizioneDistanza, x, bottom-margin-DISTANCE_BOX_PADDING, t);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		final int action=event.getAction();
		final int x=(int)event.getX();
		final int y=(int)event.getY();
		boolean result=false;
		Projection projection = mapView.getProjection();

		if (action==MotionEvent.ACTION_DOWN) {
			for (int i=0; i<items.size(); i++) {
				OverlayItem item = items.get(i);
				Point p=projection.toPixels(item.getPoint(), null);
				// The hit test runs against the default marker relative to the item's pixel point,
				// and the first matching item in list order wins.
				if (hitTest(item, getDefaultMarker(context), x-p.x, y-p.y)) {
					result=true;
					inDragItem = item;
					inDragIdx=i;
					inDragBean = distanceList.get(inDragIdx);
					xDragTouchOffset=x-p.x;
					yDragTouchOffset=y-p.y;
					// Swaps in the drag marker and recomputes distances at once, so the chosen
					// point changes color as soon as it is touched.
					setDragPosition(projection, x, y, getDragMarker(context));
					sendDistanceChanged();
					break;
				}
			}
		} else if (action==MotionEvent.ACTION_MOVE && inDragItem!=null) {
			// MUOVE IL MARKER
			setDragPosition(projection, x, y, getDragMarker(context));
			sendDistanceChanged();
			result=true;
		} else if (action==MotionEvent.ACTION_UP && inDragItem!=null) {
			// Dropping restores the default marker before the drag state is cleared, because
			// setDragPosition needs inDragBean and inDragIdx.
			setDragPosition(projection, x, y, getDefaultMarker(context));
			sendDistanceChanged();
			inDragItem=null;
			inDragBean=null;
			inDragIdx=-1;
			result=true;
		}
		// A consumed gesture returns true so the map does not also pan; all other events go to the
		// base overlay.
		return(result || super.onTouchEvent(event, mapView));
	}

	/**
	 * Recomputes the whole path on every move step, then tells the listener that the distances
	 * changed.
	 */
	private void sendDistanceChanged() {
		totalDistance = updateDistances();
		if(onPathDistanceChangeListener!=null) {
			onPathDistanceChangeListener.onDistanceChange();
		}
	}
	
	private void setDragPosition(Projection projection, int x, int y, Drawable drawable) {
		// Subtracting the stored offset keeps the same part of the marker under the finger.
		GeoPoint pt = projection.fromPixels(x-xDragTouchOffset, y-yDragTouchOffset);
		inDragBean.setLatitudeE6(pt.getLatitudeE6());
		inDragBean.setLongitudeE6(pt.getLongitudeE6());

		// UPDATE THE X,Y (NORTHING-EASTING) ACCORDING TO THE TRACKS REFERENCE 0,0
		if(inDragIdx==0) {
			// Moving the first point moves the origin, so x and y are recomputed for every other
			// bean as well.
			inDragBean.setX(0d);
			inDragBean.setY(0d);
			for(int i=1; i<distanceList.size(); i++) {
				DistanceBean b = distanceList.get(i);
				double[] xy = GeoUtil.toCartesianXY(distanceList.get(0), b.getLatitudeE6(), b.getLongitudeE6());
				b.setX(xy[0]);
				b.setY(xy[1]);
			}
		} else {
			double[] xy = GeoUtil.toCartesianXY(distanceList.get(0), pt.getLatitudeE6(), pt.getLongitudeE6());
			inDragBean.setX(xy[0]);
			inDragBean.setY(xy[1]);
		}

		// A new item with the updated point and the given marker replaces the old one at the same
		// index, and populate() refreshes the overlay.
		OverlayItem item = createItem(inDragBean, drawable);
		inDragItem=item;
		items.set(inDragIdx, item);
		populate();
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public void enableAreaCalculation(boolean enabled) {
		doAreaCalculation = enabled;
	}

	protected OnPathDistanceChangeListener onPathDistanceChangeListener;
	
	public void setOnPathDistanceChangeListener(OnPathDistanceChangeListener onPathDistanceChangeListener) {
		this.onPathDistanceChangeListener = onPathDistanceChangeListener;
	}
	
	/**
	 * onAreaCalculated receives GeoUtil's raw value, which is negative when the fill is off.
	 */
	public interface OnPathDistanceChangeListener {
		public void onDistanceChange();
		public void onAreaCalculated(double areaMq);
	}

}
