/*
 * Draws a recorded GPS track onto an osmdroid map, reading its points from RecordingService as
 * either the path being recorded or the completed paths, depending on the type given to the
 * constructor. On each non-shadow pass the points are projected to pixels and joined into Path
 * segments: solid while GPS data is present, dashed after a point whose GPS status is 0, and not
 * drawn between a pause point and the next point. White circles with a black border are collected
 * while the lines are drawn and painted last, so they sit on top.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.soldario.gps.test.service.RecordingService;
import com.soldario.listeners.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class OPathOverlay extends Overlay
{
	/**
	 * Selects which RecordingService list draw reads; any other value leaves the list null, so
	 * nothing is drawn.
	 */
	public static final int PATH_TYPE_CURRENT  = 0;
	public static final int PATH_TYPE_EXTERNAL = 1;

	public static final float CIRCLE_STROKE_WIDTH = 3.0f;
	public static final int   CIRCLE_COLOR_BORDER = Color.BLACK;
	public static final int   CIRCLE_COLOR_INNER  = Color.WHITE;

	private Paint  pathPaint; // used to draw the track
	private Paint  nogpsPaint; // used to draw the gaps
	private Paint circlePaint; // used for circles

	private int        type        = PATH_TYPE_CURRENT;
	private int        alpha       = 128;
	private int        strokeColor = Color.RED;
	private float      strokeWidth = 10;
	/**
	 * Two thirds of the stroke width, so the default 10 gives about 6.67 pixels; setStrokeWidth
	 * recomputes it because this initializer runs only once.
	 */
	private float     circleRadius = strokeWidth / 3 * 2;
	

	public OPathOverlay(Context c, int type)
	{
		super(c);
		
		this.type = type;
		createPaint();
	}
	
	/**
	 * Builds the solid track paint and the dashed gap paint from the colour, alpha and width
	 * fields, so it must run again whenever one of them changes.
	 */
	private void createPaint() {
        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(strokeColor);
        // setAlpha comes after setColor because setColor also replaces the alpha, so the fixed 128
        // wins over any alpha in the colour.
        pathPaint.setAlpha(alpha);
        pathPaint.setDither(true);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(strokeWidth);
        pathPaint.setStrokeJoin(Paint.Join.ROUND); // round joins
        pathPaint.setStrokeCap(Paint.Cap.ROUND); // round caps
        
        nogpsPaint = new Paint();
        nogpsPaint.setStyle(Paint.Style.STROKE);
        nogpsPaint.setColor(strokeColor);
        nogpsPaint.setAlpha(alpha);
        nogpsPaint.setDither(true);
        nogpsPaint.setAntiAlias(true);
        nogpsPaint.setStrokeWidth(strokeWidth);
        // Dashes are as long as the stroke is wide, with gaps two thirds of that: width 10 gives
        // 10-pixel dashes and about 6.67-pixel gaps.
        nogpsPaint.setPathEffect(new DashPathEffect(new float[] {strokeWidth,  strokeWidth / 3 * 2}, 0)); 
    }
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (!shadow) {
			List<TrackPoint> list = null;
			
			switch(type) {
			case PATH_TYPE_CURRENT:
				list = RecordingService.getCurrentPaths();
				break;
			case PATH_TYPE_EXTERNAL:
				list = RecordingService.getCompletedPaths();
				break;
			}
			
			if (list != null && list.size() > 0 )
			{
				GeoPoint gCurrent;
	
				synchronized (this)
				{
	                List<android.graphics.Point> circles = new ArrayList<android.graphics.Point>( ); // defer creating circles until all lines drawn
                    android.graphics.Point pCurrent = new android.graphics.Point();	                
                    MapView.Projection pj = mapView.getProjection();
                    // oldGpsStatus tells whether the open segment is solid (true) or dashed
                    // (false); isInPause makes the next point start a fresh path instead of
                    // joining the pause point.
                    boolean oldGpsStatus = true;
                    boolean isInPause = false;

                    gCurrent = list.get(0).getGeoPoint();
                    pCurrent = pj.toPixels(gCurrent, null);
                    
                    Path pa = new Path();
                    pa.moveTo(pCurrent.x, pCurrent.y);
                    circles.add(pCurrent);

	                final int count = list.size();
                    for ( int i=1; i < count; i++ ) 
                    {
                        TrackPoint geop = list.get(i);
                        GeoPoint gTemp = geop.getGeoPoint();
                        android.graphics.Point pTemp = pj.toPixels(gTemp, null);

                        final int  newPointGpsStatus = geop.getGpsStatus();
                        final String pointType   = geop.getType();	
                        
                        // The last point closes the open segment with its current paint, or only
                        // gets a circle if the track ended in a pause.
                        if(i == count - 1 && !isInPause) {
                        	pa.lineTo( pTemp.x, pTemp.y );
                        	canvas.drawPath(pa, oldGpsStatus ? pathPaint : nogpsPaint);
                        	circles.add( pTemp );
                        } else if(i == count - 1 && isInPause) {
                        	circles.add( pTemp );
                        } else if(pointType != null && pointType.equals("P")) { // Pause/Resume
                            pa.lineTo( pTemp.x, pTemp.y );
                        	canvas.drawPath(pa, pathPaint);
                        	circles.add( pTemp );
                        	isInPause = true;
                        } else if (newPointGpsStatus == 0) { // Create a new Path because we stopped getting GPS data
                        	pa.lineTo(pTemp.x, pTemp.y );
                        	canvas.drawPath(pa, oldGpsStatus ? pathPaint : nogpsPaint);
                            oldGpsStatus = false;  
                            
                            pa = new Path(); // reset the path
                        	pa.moveTo(pTemp.x, pTemp.y);
                        } else if(isInPause && (pointType == null || !pointType.equals("P"))) {
                        	isInPause = false;
                        	circles.add( pTemp );
                            pa = new Path(); // reset the path
                        	pa.moveTo(pTemp.x, pTemp.y);
                        } else if (!oldGpsStatus && newPointGpsStatus == 1) { // Resume a dashed Path 
                        	pa.lineTo( pTemp.x, pTemp.y );
                        	canvas.drawPath(pa, nogpsPaint);
                            oldGpsStatus = true;   
                            
                            pa = new Path(); // reset the path
                        	pa.moveTo(pTemp.x, pTemp.y);
                        } else {
                        	pa.lineTo( pTemp.x, pTemp.y ); // Continue with current Path
                        }
	                }
                    
                    for ( android.graphics.Point p : circles ) {
                        drawCircle( canvas, p );
                    }
				}
			}
		}
	}

	/**
	 * Draws a white filled disc, then a black 3-pixel ring of the same radius with the same paint,
	 * so style and colour are set again on every call.
	 */
	private void drawCircle(Canvas c, android.graphics.Point p)
	{
		if(circlePaint == null)
		{
			circlePaint = new Paint();
			circlePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
		}
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		circlePaint.setColor(CIRCLE_COLOR_INNER);
		c.drawCircle(p.x, p.y, circleRadius , circlePaint);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(CIRCLE_COLOR_BORDER);
		c.drawCircle(p.x, p.y, circleRadius , circlePaint);
	}

	/**
	 * Rebuilds both paints so the new colour shows on the next draw.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		createPaint();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		this.circleRadius = strokeWidth / 3 * 2;
		createPaint();
	}
}
