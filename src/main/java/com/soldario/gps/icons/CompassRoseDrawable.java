/*
 * Draws a square compass-rose icon into a new ARGB bitmap and wraps it as a Drawable: four ticks
 * from the edges, a ring, and four short ticks around the center. Each shape is first drawn in
 * tickColor two pixels wider, then drawn again on top at the plain width, in primaryColor for the
 * outer ticks and ring and in secondaryColor for the inner ticks, which leaves a one-pixel
 * outline. toDrawable renders a new bitmap on every call.
 */
package com.soldario.gps.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CompassRoseDrawable {
	private Context context;
	
	private float size;
	private float strokeWidth;
	private int primaryColor;
	private int secondaryColor;
	private int tickColor;

	public CompassRoseDrawable(Context context, float size, float strokeWidth, int primaryColor, int secondaryColor, int tickColor) {
		this.context = context;
		this.strokeWidth = strokeWidth;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
		this.tickColor = tickColor;
		this.size = size;
	}

	/**
	 * Each call builds its own anti-aliased stroke Paint, so the outline pass and the colored pass
	 * never share paint settings.
	 */
	private void drawStrokeLine(Canvas canvas, float x1, float y1, float x2,
			float y2, int strokeColor, float stroke) {
		Paint tempPaint = new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setStrokeWidth(stroke);
		tempPaint.setColor(strokeColor);
		tempPaint.setStyle(Paint.Style.STROKE);

		canvas.drawLine(x1, y1, x2, y2, tempPaint);
	}

	private void drawStrokeCircle(Canvas canvas, float x, float y, float r,
			int strokeColor, float stroke) {
		Paint tempPaint = new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setStrokeWidth(stroke);
		tempPaint.setColor(strokeColor);
		tempPaint.setStyle(Paint.Style.STROKE);

		canvas.drawCircle(x, y, r, tempPaint);
	}

	private Bitmap renderBitmap() {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// The bitmap is size by size pixels, with any fraction of size dropped. Because the bitmap
		// is square, midX also serves as the vertical center in the horizontal tick calls below.
		Bitmap bmp = Bitmap.createBitmap((int) size, (int) size, conf);
		Canvas canvas = new Canvas(bmp);

		float midX = size / 2.0f;
		float midY = size / 2.0f;
		float stroke = strokeWidth / 1.0f;
		// Tick length is a tenth of the size. With size 100 and stroke 4, the top tick runs from y
		// 0 to 24, the ring radius is 40, and each inner tick spans 46 to 36 pixels from the
		// center.
		float baseTickSize = size / 10.0f;
		
		float centerRadius = (midX) - baseTickSize;
		
		// Outline pass: every shape here is redrawn later at the same coordinates, so this pass
		// must come first to stay underneath.
		drawStrokeLine(canvas, midX, 0, midX, (stroke + baseTickSize + baseTickSize), tickColor, stroke + 2);
		drawStrokeLine(canvas, midX, size - 1, midX, (size - 1 - baseTickSize - stroke - baseTickSize), tickColor, stroke + 2);
		drawStrokeLine(canvas, size - 1, midX, (size - 1 - baseTickSize - stroke - baseTickSize), midX, tickColor, stroke + 2);
		drawStrokeLine(canvas, 0, midX, (stroke + baseTickSize + baseTickSize), midX, tickColor, stroke + 2);
		drawStrokeCircle(canvas, midX, midY, centerRadius, tickColor, stroke + 2);

		drawStrokeLine(canvas, midX, (midX - stroke), midX, (midX - stroke - baseTickSize), tickColor, stroke + 2);
		drawStrokeLine(canvas, midX, (midX + stroke), midX, (midX + stroke + baseTickSize), tickColor, stroke + 2);
		drawStrokeLine(canvas, (midX + stroke), midX, (midX + stroke + baseTickSize), midX, tickColor, stroke + 2);
		drawStrokeLine(canvas, (midX - stroke), midX, (midX - stroke - baseTickSize), midX, tickColor, stroke + 2);

		// colored lines
		
		drawStrokeLine(canvas, midX, 1, midX, (stroke + baseTickSize + baseTickSize), primaryColor, stroke);
		// The colored outer ticks start one pixel further in than their outlines (1 and size - 2
		// instead of 0 and size - 1), so the outline also caps the tick tips.
		drawStrokeLine(canvas, midX, size - 2, midX, (size - 2 - baseTickSize - stroke - baseTickSize), primaryColor, stroke);
		drawStrokeLine(canvas, size - 2, midX, (size - 2 - baseTickSize - stroke - baseTickSize), midX, primaryColor, stroke);
		drawStrokeLine(canvas, 1, midX, (stroke + baseTickSize + baseTickSize), midX, primaryColor, stroke);
		drawStrokeCircle(canvas, midX, midY, centerRadius, primaryColor, stroke);

		drawStrokeLine(canvas, midX, (midX - stroke), midX, (midX - stroke - baseTickSize), secondaryColor, stroke);
		drawStrokeLine(canvas, midX, (midX + stroke), midX, (midX + stroke + baseTickSize), secondaryColor, stroke);
		drawStrokeLine(canvas, (midX + stroke), midX, (midX + stroke + baseTickSize), midX, secondaryColor, stroke);
		drawStrokeLine(canvas, (midX - stroke), midX, (midX - stroke - baseTickSize), midX, secondaryColor, stroke);

		return bmp;
	}
	
	public Drawable toDrawable() {
		BitmapDrawable drawable = new  BitmapDrawable(context.getResources(), renderBitmap());
		return drawable;
	}
}
