/*
 * Renders a round position marker into a new bitmap: a black ring, a white ring just inside it, a
 * translucent filled disc and, optionally, a black crosshair. toDrawable and createImageView each
 * render a new bitmap from the same stored settings.
 */
package com.soldario.gps.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.soldario.gps.test.geodesy.UnitFormat;

public class MarkerIcon {
	private Context context;
	
	private float size;
	private float strokeWidth;
	private int fillColor;
	private int fillAlpha;
	private int hideCrosshair;
	
	public MarkerIcon(Context context, float size, float strokeWidth, int fillColor, int fillAlpha, int hideCrosshair) {
		this.context = context;
		this.fillColor = fillColor;
		this.fillAlpha = fillAlpha;
		this.hideCrosshair = hideCrosshair;
		this.size = size;
		this.strokeWidth = strokeWidth;
	}
	
	private Bitmap renderMarker(float size, float strokeWidth, int color, int fillAlpha, int crosshair) {
		final Bitmap bm = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(bm);

		float midX = size / 2.0f;
		float midY = size / 2.0f;

		Paint tempPaint;

		tempPaint = new Paint();
		tempPaint.setAntiAlias(true);

		// The outer ring's stroke edge sits 2 pixels inside the bitmap edge, and each inner shape
		// shrinks the radius by one stroke width. With size 40 and stroke 4, the radii are 16, 12
		// and 8.
		float rad = (midX - 2) - (strokeWidth / 2.0f);
		tempPaint.setStrokeWidth(strokeWidth);
		tempPaint.setStyle(Paint.Style.STROKE);
		tempPaint.setColor(Color.BLACK);
		canvas.drawCircle(midX, midY, rad, tempPaint);

		rad = rad - strokeWidth;
		tempPaint.setStrokeWidth(strokeWidth);
		tempPaint.setStyle(Paint.Style.STROKE);
		tempPaint.setColor(Color.WHITE);
		canvas.drawCircle(midX, midY, rad, tempPaint);

		rad = rad - strokeWidth;
		tempPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// fillAlpha is narrowed to a byte, keeping its low 8 bits, before UnitFormat.withAlpha
		// combines it with the fill color.
		tempPaint.setColor(UnitFormat.withAlpha(color, (byte) fillAlpha));
		canvas.drawCircle(midX, midY, rad, tempPaint);

		// The crosshair is drawn only when the flag is 0. Each arm reaches size / 7.5 from the
		// center, for example 10 pixels on a 75-pixel marker, at a quarter of the ring's stroke
		// width.
		if (crosshair == 0) {
			float crossHairSize = size / 7.5f;
			tempPaint.setStrokeWidth(strokeWidth / 4.0f);
			tempPaint.setStyle(Paint.Style.STROKE);
			tempPaint.setColor(Color.BLACK);
			canvas.drawLine(midX - crossHairSize, midY, midX + crossHairSize, midY, tempPaint);
			canvas.drawLine(midX, midY - crossHairSize, midX, midY + crossHairSize, tempPaint);
		}

		return bm;
	}
	
	public Drawable toDrawable() {
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), renderMarker(size, strokeWidth, fillColor, fillAlpha, hideCrosshair));
		return drawable;
	}
	
	public ImageView createImageView() {
		ImageView image = new ImageView(context);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), renderMarker(size, strokeWidth, fillColor, fillAlpha, hideCrosshair));
		image.setImageDrawable(drawable);
		
		return image;
	}
}
