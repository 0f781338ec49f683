/*
 * Draws a location marker and, when useful, an accuracy halo on an osmdroid map. setPosition
 * stores the location, the accuracy in meters and a status code. Each draw call reads them and
 * returns without drawing until a non-null location has been set. The status picks one of four
 * resource color sets for both the halo and the marker.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.soldario.gps.test.free.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.util.GeoPoint;

public class AccuracyOverlay extends Overlay {

	private GeoPoint location;
	private float accuracy;
	private int status;
	private Context context;
	
    /**
     * Shared by all instances and loaded from dimension resources by the constructor; 0 means not
     * yet loaded, so later constructors skip the lookups.
     */
    private static float accuracySize = 0;
    private static float accuracyBorder = 0;    	
	
	public AccuracyOverlay(Context con) {
		super(con);
		context = con;
        if (accuracySize == 0) 
        	accuracySize = context.getResources().getDimension(R.dimen.accuracy_size);
        if (accuracyBorder == 0)
        	accuracyBorder = context.getResources().getDimension(R.dimen.accuracy_border);
	}

    // Draws the accuracy circle and the position marker, colored by status
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow ) 
    {
        if (location == null)
            return;
        int colChiaro = context.getResources().getColor(R.color.accuracyOffChiaro);
        int colScuro = context.getResources().getColor(R.color.accuracyOffScuro);
        int colTrasp = context.getResources().getColor(R.color.accuracyOffTrasp);
    	// Status 1, 2 and 3 switch to the On, Wait and Agps colors. Status 0 keeps the Off colors
    	// and also overwrites the stored accuracy with 0, so no halo appears until setPosition
    	// sets it again. Any other value keeps the Off colors and the accuracy.
    	switch (status) {
    		case 0:
            	accuracy = 0;
            	break;
    		case 1:
    	        colChiaro = context.getResources().getColor(R.color.accuracyOnChiaro);
    	        colScuro = context.getResources().getColor(R.color.accuracyOnScuro);
    	        colTrasp = context.getResources().getColor(R.color.accuracyOnTrasp);
    			break;
    		case 2:
    	        colChiaro = context.getResources().getColor(R.color.accuracyWaitChiaro);
    	        colScuro = context.getResources().getColor(R.color.accuracyWaitScuro);
    	        colTrasp = context.getResources().getColor(R.color.accuracyWaitTrasp);
    	        break;
    		case 3:
    	        colChiaro = context.getResources().getColor(R.color.accuracyAgpsChiaro);
    	        colScuro = context.getResources().getColor(R.color.accuracyAgpsScuro);
    	        colTrasp = context.getResources().getColor(R.color.accuracyAgpsTrasp);
    	        break;
    		default:
    			break;
    	}
    
        MapView.Projection pj = mapView.getProjection();
        Point screenPoint = new Point();
        
        // Converts meters to pixels at the current zoom using the scale at the equator.
        float accuracyRadius = pj.metersToEquatorPixels(accuracy);
        
        pj.toPixels(location, screenPoint);
        
        Paint accuracyPaint = new Paint();
        
        // The halo is skipped when it would not extend past the marker, e.g. an 8 px radius under
        // a 12 px marker.
        if (accuracy > 0 && accuracyRadius > accuracySize) {
        	accuracyPaint.setAntiAlias(true);
 
        	accuracyPaint.setStrokeWidth(accuracyBorder);
        	accuracyPaint.setColor(colChiaro);
        	accuracyPaint.setStyle(Paint.Style.STROKE);
        	canvas.drawCircle(screenPoint.x, screenPoint.y, accuracyRadius, accuracyPaint);
        	accuracyPaint.setColor(colTrasp);
        	accuracyPaint.setStyle(Paint.Style.FILL);
        	canvas.drawCircle(screenPoint.x, screenPoint.y, accuracyRadius, accuracyPaint);
        	
        }
        
        // The dark stroke is centered on accuracySize and the white stroke on the inner radius.
        // The light fill then covers the inner half of the white stroke: with size 10 and border
        // 2, the dark ring spans 9–11, the white stroke spans 7–9, and the fill reaches 8, leaving
        // white showing from 8 to 9.
        accuracyPaint.setAntiAlias(true);
 
        accuracyPaint.setStrokeWidth(accuracyBorder);
        accuracyPaint.setColor(colScuro);
        accuracyPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(screenPoint.x, screenPoint.y, accuracySize, accuracyPaint);
        accuracyPaint.setColor(Color.WHITE);
        canvas.drawCircle(screenPoint.x, screenPoint.y, accuracySize-accuracyBorder, accuracyPaint);        
    	accuracyPaint.setColor(colChiaro);
    	accuracyPaint.setStyle(Paint.Style.FILL);
    	canvas.drawCircle(screenPoint.x, screenPoint.y, accuracySize-accuracyBorder, accuracyPaint);
    }
    
    /**
     * Only stores the values; they are drawn on the map's next redraw.
     */
    public void setPosition(GeoPoint location, float accuracy, int status) {
    	this.location = location;
    	this.accuracy = accuracy;
    	this.status = status;
    }
}
