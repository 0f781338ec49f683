/*
 * Draws a recorded GPS track on a map as a polyline. On each draw it takes the point list from
 * RecordingService according to the overlay's type and projects every point to screen pixels. It
 * splits the line wherever the per-point GPS status changes, stroking lost-signal pieces dashed
 * and the rest solid. White, black-edged circles mark the first and last points. Changing the
 * stroke color or width rebuilds both paints, so the change shows on the next draw.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;

import com.soldario.gps.test.service.RecordingService;
import com.soldario.mapwrapper.XGeoPoint;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class GPathOverlay extends Overlay {

	public static final float CIRCLE_STROKE_WIDTH = 3;
	public static final int CIRCLE_COLOR_INNER = 0xffffffff;
	public static final int CIRCLE_COLOR_BORDER = 0xff000000;
	
	public static final int PATH_TYPE_CURRENT = 0;
	public static final int PATH_TYPE_EXTERNAL = 1;
	
	private Paint pathPaint;
	private Paint nogpsPaint;
	private Paint circlePaint;
	
	private int type = PATH_TYPE_CURRENT;

	/**
	 * Applied after the color in createPaint, so it replaces any alpha carried by strokeColor;
	 * 0x80 is about half opaque.
	 */
	private int alpha = 0x80;
	private int strokeColor = 0xffff0000;
	private float strokeWidth = 10;
	/**
	 * At the default width of 10 this is about 6.67; setStrokeWidth keeps it at two thirds of the
	 * width.
	 */
	private float circleRadius = strokeWidth/3*2;

	public GPathOverlay(Context context, int type) {
		this.type = type;
		createPaint();
	}
	
	private void createPaint() {
		this.pathPaint = new Paint();
		this.pathPaint.setStyle(Paint.Style.STROKE);
		this.pathPaint.setColor(strokeColor);
		this.pathPaint.setAlpha(alpha);
		this.pathPaint.setDither(true);
		this.pathPaint.setAntiAlias(true);
		this.pathPaint.setStrokeWidth(strokeWidth);
		this.pathPaint.setStrokeJoin(Paint.Join.ROUND);
		this.pathPaint.setStrokeCap(Paint.Cap.ROUND);
		this.nogpsPaint = new Paint();
		this.nogpsPaint.setStyle(Paint.Style.STROKE);
		this.nogpsPaint.setColor(strokeColor);
		this.nogpsPaint.setAlpha(alpha);
		this.nogpsPaint.setDither(true);
		this.nogpsPaint.setAntiAlias(true);
		this.nogpsPaint.setStrokeWidth(strokeWidth);
		// Dashes are as long as the stroke width and the gaps two thirds as long, about 10 on and
		// 6.67 off by default.
		PathEffect effect = new DashPathEffect(new float[]{strokeWidth, strokeWidth/3*2}, 0);
		this.nogpsPaint.setPathEffect(effect);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		
		List<XGeoPoint> geos = null;
		switch (this.type) {
		case PATH_TYPE_CURRENT:
			geos = RecordingService.getRecordingGeoPointList();
			break;
		case PATH_TYPE_EXTERNAL:
			geos = RecordingService.getExternalGeoPointList();
			break;
		}
		
		// An empty list, or a type matching neither case, draws nothing. A single point gets only
		// one circle, since the loop below never runs.
		if (geos == null || geos.size() <= 0) return;

		synchronized (this) {
			List<Point> circles = new ArrayList<Point>();
			Projection proj = mapView.getProjection();
			Point p = new Point();
			XGeoPoint last;
			GeoPoint gp;
			// gps status: 1 = alive, 0 = dead
			int lastGpsStatus = 1;
			int curGpsStatus = lastGpsStatus;
			int numPts = geos.size();
			last = geos.get(0);
			gp = last.toGGeoPoint();
			p = proj.toPixels(gp, null);
			Path path = new Path();
			path.moveTo(p.x, p.y);
			circles.add(p);
			for (int i = 1; i < numPts; ++i) {
				XGeoPoint geo = geos.get(i);
				gp = geo.toGGeoPoint();
				p = proj.toPixels(gp, null);
				curGpsStatus = geo.getGpsStatus();
				// The last point closes the open piece with the paint of the current state, and
				// its own status is not checked.
				if (i == numPts - 1) {
					path.lineTo(p.x, p.y);
					canvas.drawPath(path, lastGpsStatus == 0 ? nogpsPaint : pathPaint);
					circles.add(p);
				} else {
					// Reaching a dead point ends the piece there with the previous state's paint
					// and starts a new piece that will be drawn dashed.
					if (curGpsStatus == 0) {
						path.lineTo(p.x, p.y);
						canvas.drawPath(path, lastGpsStatus == 0 ? nogpsPaint : pathPaint);
						path = new Path();
						path.moveTo(p.x, p.y);
						lastGpsStatus = 0;
					} else {
						// Leaving a dead stretch draws the piece up to this point dashed, then
						// resumes solid. For example, with statuses 1,0,1,1 after the start,
						// points 0 to 2 are solid, 2 to 3 dashed and 3 to 4 solid.
						if (lastGpsStatus == 0 && curGpsStatus == 1) {
							path.lineTo(p.x, p.y);
							canvas.drawPath(path, nogpsPaint);
							path = new Path();
							path.moveTo(p.x, p.y);
							lastGpsStatus = 1;
						} else {
							path.lineTo(p.x, p.y);
						}
					}
				}
			}
			for (Point pt : circles) {
				drawCircle(canvas, pt);
			}
		}
		
	}
	
	/**
	 * Fills a white disc, then strokes a black rim with one lazily created paint, resetting its
	 * style and color on every call.
	 */
	private void drawCircle(Canvas canvas, Point pt) {
		if (circlePaint == null) {
			circlePaint = new Paint();
			circlePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
		}
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		circlePaint.setColor(CIRCLE_COLOR_INNER);
		canvas.drawCircle(pt.x, pt.y, circleRadius, circlePaint);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(CIRCLE_COLOR_BORDER);
		canvas.drawCircle(pt.x, pt.y, circleRadius, circlePaint);
	}
	
	public void setStrokeColor(int color) {
		this.strokeColor = color;
		createPaint();
	}
	
	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
		this.circleRadius = width/3*2;
		createPaint();
	}

}
