/*
 * Draws a map overlay that marks one geographic point with a fixed-size dot and, when the accuracy
 * is large enough, a circle scaled to that accuracy in meters. setPoint stores the point, accuracy
 * and GPS level, and draw reads them on each redraw. draw picks colors by level, projects the
 * point to pixels and paints. Nothing is drawn until setPoint supplies a non-null point.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.soldario.gps.test.free.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class GAccuracyOverlay extends Overlay {

	/**
	 * Loaded once from dimension resources by the first constructor and shared by all instances;
	 * zero means not yet loaded.
	 */
	private static float ACCURACY_SIZE = 0f;
	private static float ACCURACY_BORDER = 0f;
	
	private float accuracy;
	private int gpsLevel;
	private Context context;
	private GeoPoint sourcePoint;
	
	public GAccuracyOverlay(Context context) {
		this.context = context;
		if(ACCURACY_SIZE==0) ACCURACY_SIZE = context.getResources().getDimension(R.dimen.accuracy_size);
		if(ACCURACY_BORDER==0) ACCURACY_BORDER = context.getResources().getDimension(R.dimen.accuracy_border);
	}

	public void setPoint(GeoPoint geoPoint, float accuracy, int gpsLevel) {
		this.sourcePoint = geoPoint;
		this.accuracy = accuracy;
		this.gpsLevel = gpsLevel;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
		if(sourcePoint!=null) {
			// The off colors are the default, so any gpsLevel outside 1 to 3 keeps them.
			int coloreChiaro = context.getResources().getColor(R.color.accuracyOffChiaro);
			int coloreScuro = context.getResources().getColor(R.color.accuracyOffScuro);
			int coloreTrasp = context.getResources().getColor(R.color.accuracyOffTrasp);
			// gpsLevel: 0 = off, 1 = on, 2 = waiting, 3 = A-GPS
			switch(gpsLevel) {
				case 0:
					// Zeroing the stored field hides the accuracy circle on this and every later
					// draw until setPoint gives a new value.
					accuracy = 0;
					break;
				case 1:
					coloreChiaro = context.getResources().getColor(R.color.accuracyOnChiaro);
					coloreScuro = context.getResources().getColor(R.color.accuracyOnScuro);
					coloreTrasp = context.getResources().getColor(R.color.accuracyOnTrasp);
					break;
				case 2:
					coloreChiaro = context.getResources().getColor(R.color.accuracyWaitChiaro);
					coloreScuro = context.getResources().getColor(R.color.accuracyWaitScuro);
					coloreTrasp = context.getResources().getColor(R.color.accuracyWaitTrasp);
					break;
				case 3:
					coloreChiaro = context.getResources().getColor(R.color.accuracyAgpsChiaro);
					coloreScuro = context.getResources().getColor(R.color.accuracyAgpsScuro);
					coloreTrasp = context.getResources().getColor(R.color.accuracyAgpsTrasp);
					break;
			}
			Projection prj = mapView.getProjection();
			Point pt = new Point();
			float radius = prj.metersToEquatorPixels(accuracy);
			prj.toPixels(sourcePoint, pt);
			Paint mPaint = new Paint();
			// The accuracy circle is drawn only when it reaches past the center dot; with a radius
			// of 8 px and ACCURACY_SIZE of 10 px, only the dot is drawn.
			if(accuracy>0 && radius>ACCURACY_SIZE) {
				mPaint.setAntiAlias(true);
				mPaint.setStrokeWidth(ACCURACY_BORDER);
				mPaint.setColor(coloreChiaro);
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle((float)pt.x, (float)pt.y, radius, mPaint);
				mPaint.setColor(coloreTrasp);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle((float)pt.x, (float)pt.y, radius, mPaint);
			}
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(ACCURACY_BORDER);
			mPaint.setColor(coloreScuro);
			mPaint.setStyle(Paint.Style.STROKE);
			// The layers overlap. With a size of 10 and a border of 2, the dark stroke spans 9 to
			// 11 and the white stroke spans 7 to 9. The light fill covers up to 8, which leaves a
			// white band from 8 to 9.
			canvas.drawCircle((float)pt.x, (float)pt.y, ACCURACY_SIZE, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle((float)pt.x, (float)pt.y, ACCURACY_SIZE-ACCURACY_BORDER, mPaint);
			mPaint.setColor(coloreChiaro);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle((float)pt.x, (float)pt.y, ACCURACY_SIZE-ACCURACY_BORDER, mPaint);
		}
	}
}
