/*
 * Draws a recorded track on an osmdroid map as connected line segments, taken from the recording
 * service as either the current or the completed paths. Each point is projected to screen pixels
 * and appended to a running Path; the path is flushed to the canvas whenever its style must
 * change, solid while GPS status is good and dashed after a point with status 0. Points typed "P"
 * end a stretch, and no line joins them to the next non-"P" point. The start, the end and each
 * pause or resume point are collected and drawn last as white dots with a black outline. Setting
 * the colour or stroke width rebuilds both line paints.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.soldario.gps.test.service.RecordingService;
import com.soldario.listeners.TrackPoint;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Track overlay showing the track
 */
public class TrackOverlay extends Overlay {

    private Paint solidPaint;
    private Paint dashedPaint;
    private Paint dotPaint;
    /**
     * Chooses the point source in draw: 0 reads the current paths, 1 the completed paths, and any
     * other value draws nothing.
     */
    private int trackType = 0;

    private int alpha = 128;
    private int color = Color.RED;
    private float strokeWidth = 10;
    /**
     * Derived from the stroke width; with the default 10 the dot radius is about 6.67 px.
     */
    private float dotRadius = strokeWidth / 3 * 2;

    /**
     * Public constructor
     *
     * @param context   context
     * @param trackType track type
     */
    public TrackOverlay(Context context, int trackType) {
        super(context);
        this.trackType = trackType;
        initPaints();
    }

    /**
     * Initializes the paints
     */
    private void initPaints() {
        // Solid paint
        solidPaint = new Paint();
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setColor(color);
        // Alpha is set after the colour because setting the colour also replaces the alpha
        // channel.
        solidPaint.setAlpha(alpha);
        solidPaint.setDither(true);
        solidPaint.setAntiAlias(true);
        solidPaint.setStrokeWidth(strokeWidth);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);

        // Dashed paint
        dashedPaint = new Paint();
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(color);
        dashedPaint.setAlpha(alpha);
        dashedPaint.setDither(true);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeWidth(strokeWidth);
        // With the default width of 10, dashes are 10 px long with gaps of about 6.67 px.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeWidth / 3 * 2}, 0));
    }

    /**
     * Draws a dot
     *
     * @param canvas canvas
     * @param point  point
     */
    private void drawDot(Canvas canvas, Point point) {
        // Created once and reused; style and colour are reset on every call because one Paint
        // draws both passes.
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setStrokeWidth(3);
        }
        // A filled white circle is drawn first and then a black outline of the same radius over
        // it.
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(Color.BLACK);
        canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
    }

    /**
     * Sets the stroke width
     *
     * @param strokeWidth stroke width
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The dot radius follows the new width, and the paints are rebuilt so the dash lengths
        // scale with it too.
        this.dotRadius = strokeWidth / 3 * 2;
        initPaints();
    }

    /**
     * Sets the color
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
        initPaints();
    }

    /**
     * Draws the track
     *
     * @param canvas  canvas
     * @param mapView map view
     * @param shadow  shadow
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow) {
            // Create a draw list
            List<TrackPoint> trackPoints = null;
            switch (trackType) {
                case 0:
                    trackPoints = RecordingService.getCurrentPaths();
                    break;
                case 1:
                    trackPoints = RecordingService.getCompletedPaths();
                    break;
                default:
                    break;
            }
            // A track with a single point skips the loop and is drawn as one dot.
            if (trackPoints != null && trackPoints.size() > 0) {
                synchronized (this) {
                    boolean paused = false;
                    boolean plain = true;
                    // Collects the points that get dots: the first point, each "P" point, each
                    // resume point and the last point.
                    List<Point> pausedPoints = new ArrayList<>();
                    MapView.Projection projection = mapView.getProjection();

                    // Move to first point
                    Point currentPoint = projection.toPixels(trackPoints.get(0).getGeoPoint(), null);

                    // Create the path
                    Path currentPath = new Path();
                    currentPath.moveTo(currentPoint.x, currentPoint.y);
                    pausedPoints.add(currentPoint);

                    // Convert geo coordinates to screen coordinates in a path
                    int size = trackPoints.size();
                    for (int i = 1; i < size; i++) {
                        TrackPoint point = trackPoints.get(i);
                        Point newPoint = projection.toPixels(point.getGeoPoint(), null);
                        int gpsStatus = point.getGpsStatus();
                        String type = point.getType();

                        // Branch order matters: the last point is checked first, so it is never
                        // treated as a pause or a status change.
                        if (i == size - 1 && !paused) {
                            // Last point
                            currentPath.lineTo(newPoint.x, newPoint.y);
                            // Draw the path
                            canvas.drawPath(currentPath, plain ? solidPaint : dashedPaint);
                            pausedPoints.add(newPoint);
                        } else if (i == size - 1 && paused) {
                            // Only mark the last point
                            pausedPoints.add(newPoint);
                        } else if (type != null && type.equals("P")) {
                            // Paused, ok go to paused mode and draw a circle
                            currentPath.lineTo(newPoint.x, newPoint.y);
                            // Draw the path
                            canvas.drawPath(currentPath, solidPaint);
                            pausedPoints.add(newPoint);
                            // A "P" point draws the path so far in solid style, ignoring the plain
                            // flag, and adds a dot.
                            paused = true;
                        } else if (gpsStatus == 0) {
                            // Switch to dashed mode
                            currentPath.lineTo(newPoint.x, newPoint.y);
                            canvas.drawPath(currentPath, plain ? solidPaint : dashedPaint);
                            currentPath = new Path();
                            currentPath.moveTo(newPoint.x, newPoint.y);
                            // A status-0 point ends the current stretch at that point and starts a
                            // dashed one. For statuses 1,1,0,1 the line runs solid to the third
                            // point and dashed from the third to the fourth.
                            plain = false;
                        } else if (paused && (type == null || !type.equals("P"))) {
                            // No longer paused
                            paused = false;
                            // A new path starts here without a lineTo, so no line links the pause
                            // point to this resume point.
                            pausedPoints.add(newPoint);
                            currentPath = new Path();
                            currentPath.moveTo(newPoint.x, newPoint.y);
                        } else if (!plain && gpsStatus == 1) {
                            // Back to solid mode
                            currentPath.lineTo(newPoint.x, newPoint.y);
                            // Draw the path
                            canvas.drawPath(currentPath, dashedPaint);
                            currentPath = new Path();
                            currentPath.moveTo(newPoint.x, newPoint.y);
                            // The dashed stretch is drawn up to this good-status point, and the
                            // path restarts from it in solid style.
                            plain = true;
                        } else {
                            // Just continue the line
                            currentPath.lineTo(newPoint.x, newPoint.y);
                        }
                    }

                    // Now draw the points
                    for (Point point : pausedPoints) {
                        // Dots are drawn after every line so they sit on top of the track.
                        drawDot(canvas, point);
                    }
                }
            }
        }
    }
}
