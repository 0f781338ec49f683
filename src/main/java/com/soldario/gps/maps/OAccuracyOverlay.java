/*
 * Draws a GPS position marker on an osmdroid map, with an optional accuracy halo around it. A
 * caller passes the location, the accuracy in meters and a level to setPoint, and each later draw
 * pass reads those fields. The level picks one of four colour sets, and level 0 also turns the
 * halo off. Nothing is drawn until setPoint has supplied a non-null point.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

import com.soldario.gps.test.free.R;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.MapView.Projection;
import org.osmdroid.views.overlay.Overlay;

public class OAccuracyOverlay extends Overlay {

	/**
	 * Static values cached from dimension resources by the first constructor call, with 0 meaning
	 * not yet loaded.
	 */
	private static float ACCURACY_BORDER = 0;
	private static float ACCURACY_SIZE = 0;

	private GeoPoint sourcePoint;
	private float accuracy;
	private Context context;
	private int gpsLevel;

	public OAccuracyOverlay(Context context) {
		super(context);
		this.context = context;
		if (ACCURACY_SIZE == 0) {
			ACCURACY_SIZE = context.getResources().getDimension(R.dimen.accuracy_size);
		}
		if (ACCURACY_BORDER == 0) {
			ACCURACY_BORDER = context.getResources().getDimension(R.dimen.accuracy_border);
		}
	}

	public void setPoint(GeoPoint sourcePoint, float acc, int level) {
		this.sourcePoint = sourcePoint;
		this.accuracy = acc;
		this.gpsLevel = level;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean screenRects) {
		if (sourcePoint != null) {
			int coloreChiaro = context.getResources().getColor(R.color.accuracyOffChiaro);
			int coloreScuro = context.getResources().getColor(R.color.accuracyOffScuro);
			int coloreTrasp = context.getResources().getColor(R.color.accuracyOffTrasp);
			// Level 0 keeps the Off colours and sets the stored accuracy to 0, so no halo appears
			// until setPoint runs again. Levels 1 to 3 replace the colours, and any other level
			// keeps the Off set.
			switch (gpsLevel) {
				case 0:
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
				default:
					break;
			}

			Projection projection = mapView.getProjection();
			final Point center = new Point();
			// This converts meters to pixels at the equator's scale for the current zoom.
			float radius = projection.metersToEquatorPixels(accuracy);
			projection.toPixels(sourcePoint, center);
			final Paint circlePaint = new Paint();
			// The halo is drawn only when it is larger than the marker. It gets a light outline
			// first, then a translucent fill.
			if (this.accuracy > 0 && radius > ACCURACY_SIZE) {
				circlePaint.setAntiAlias(true);
				circlePaint.setStrokeWidth(ACCURACY_BORDER);
				circlePaint.setColor(coloreChiaro);
				circlePaint.setStyle(Style.STROKE);
				canvas.drawCircle(center.x, center.y, radius, circlePaint);

				circlePaint.setColor(coloreTrasp);
				circlePaint.setStyle(Style.FILL);
				canvas.drawCircle(center.x, center.y, radius, circlePaint);
			}

			// With size 10 and border 2, this gives a dark ring at radius 10, a white ring at 8,
			// and a light disc of radius 8 filling the inside of the white ring.
			circlePaint.setAntiAlias(true);
			circlePaint.setStrokeWidth(ACCURACY_BORDER);
			circlePaint.setColor(coloreScuro);
			circlePaint.setStyle(Style.STROKE);
			canvas.drawCircle(center.x, center.y, ACCURACY_SIZE, circlePaint);

			circlePaint.setColor(Color.WHITE);
			canvas.drawCircle(center.x, center.y, ACCURACY_SIZE - ACCURACY_BORDER, circlePaint);

			circlePaint.setColor(coloreChiaro);
			circlePaint.setStyle(Style.FILL);
			canvas.drawCircle(center.x, center.y, ACCURACY_SIZE - ACCURACY_BORDER, circlePaint);
			
		}
	}
}
