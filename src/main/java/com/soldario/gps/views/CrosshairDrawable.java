/*
 * Renders a square crosshair bitmap and returns it either as a Drawable or inside a new ImageView.
 * The crosshair has four ticks running in from the edges, a ring, and four short ticks around the
 * center. Each public call runs createBitmap again, so every result gets its own bitmap. Every
 * shape is drawn twice: first in the border color at stroke + 2, then at the plain stroke in the
 * main color (outer ticks and ring) or the center color (inner ticks), which leaves a one-pixel
 * outline along each side.
 */
package com.soldario.gps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CrosshairDrawable
{
	private Context		context;
	/**
	 * Side length of the square bitmap in pixels; createBitmap truncates it to an int.
	 */
	private float		size;
	private float		stroke;
	private int			mainColor;
	private int			centerColor;
	private int			borderColor;

	public CrosshairDrawable(Context context, float size, float stroke, int mainColor, int centerColor,
			int borderColor)
	{
		this.context = context;
		this.stroke = stroke;
		this.mainColor = mainColor;
		this.centerColor = centerColor;
		this.borderColor = borderColor;
		this.size = size;
	}

	public Drawable getDrawable()
	{
		return new BitmapDrawable(context.getResources(), createBitmap());
	}

	public ImageView getImageView()
	{
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(new BitmapDrawable(context.getResources(), createBitmap()));
		return imageView;
	}

	private Bitmap createBitmap()
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
		// The cast truncates, so a size of 40.7 gives a 40x40 bitmap. A size below 1 gives a zero
		// width, which Bitmap.createBitmap rejects with an exception.
		Bitmap bmp = Bitmap.createBitmap((int) size, (int) size, conf); // this creates
																// a MUTABLE
																// bitmap
		Canvas canvas = new Canvas(bmp);
		float start, stop;
		float center = size / 2;
		int BORDER_COLOR = borderColor;
		// Example with size 100 and stroke 4: center is 50, border is 10 and radius is 40, so the
		// ring sits one tenth of the size inside each edge.
		float border = size / 10;
		float radius = center - border;

		// linea verticale alto
		start = 0;
		// In the example the outer tick runs from 0 to 24, which carries it across the ring at 10
		// and into the space inside.
		stop = stroke + border + border;

		/*
		 * crosshair vertical top ++++ crosshair vertical bottom ++++ crosshair horizontal right ++++ crosshair
		 * horizontal left ++++ crosshair circle ++++ center vertical top ++++ center vertical bottom ++++ center
		 * horizontal right ++++ center horizontal left
		 */

		// linea verticale alto
		// draw top border
		drawLine(canvas, center, start, center, stop, BORDER_COLOR, stroke + 2);

		// linea verticale basso
		// draw bottom border
		start = size - 1;
		// Mirrors the top tick from the far edge, running from 99 up to 75 in the example.
		stop = size - 1 - border - stroke - border;
		drawLine(canvas, center, start, center, stop, BORDER_COLOR, stroke + 2);

		// linea orizzontale destra
		// draw right border
		start = size - 1;
		stop = size - 1 - border - stroke - border;
		drawLine(canvas, start, center, stop, center, BORDER_COLOR, stroke + 2);

		// linea orizzontale sinistra
		// draw left border
		start = 0;
		stop = stroke + border + border;
		drawLine(canvas, start, center, stop, center, BORDER_COLOR, stroke + 2);

		drawEmptyCircle(canvas, center, center, radius, BORDER_COLOR, stroke + 2);

		// The inner ticks leave a gap of one stroke on each side of the center. In the example
		// they run from 46 to 36 and from 54 to 64.
		start = center - stroke;
		stop = center - stroke - border;
		drawLine(canvas, center, start, center, stop, BORDER_COLOR, stroke + 2);

		start = center + stroke;
		stop = center + stroke + border;
		drawLine(canvas, center, start, center, stop, BORDER_COLOR, stroke + 2);

		start = center + stroke;
		stop = center + stroke + border;
		drawLine(canvas, start, center, stop, center, BORDER_COLOR, stroke + 2);

		start = center - stroke;
		stop = center - stroke - border;
		drawLine(canvas, start, center, stop, center, BORDER_COLOR, stroke + 2);

		// linea verticale alto
		// draw top border
		start = 1;
		stop = stroke + border + border;
		drawLine(canvas, center, start, center, stop, mainColor, stroke);

		// linea verticale basso
		// draw bottom border
		start = size - 2;
		stop = size - 2 - border - stroke - border;
		drawLine(canvas, center, start, center, stop, mainColor, stroke);

		// linea orizzontale destra
		// draw right border
		start = size - 2;
		stop = size - 2 - border - stroke - border;
		drawLine(canvas, start, center, stop, center, mainColor, stroke);

		// linea orizzontale sinistra
		// draw left border
		start = 1;
		stop = stroke + border + border;
		drawLine(canvas, start, center, stop, center, mainColor, stroke);
		// Redraws the ring at the same radius with a narrower width, leaving a border-colored rim
		// on both its inner and outer side.
		drawEmptyCircle(canvas, center, center, radius, mainColor, stroke);

		start = center - stroke;
		stop = center - stroke - border;
		drawLine(canvas, center, start, center, stop, centerColor, stroke);

		start = center + stroke;
		stop = center + stroke + border;
		drawLine(canvas, center, start, center, stop, centerColor, stroke);

		start = center + stroke;
		stop = center + stroke + border;
		drawLine(canvas, start, center, stop, center, centerColor, stroke);

		start = center - stroke;
		stop = center - stroke - border;
		drawLine(canvas, start, center, stop, center, centerColor, stroke);

		return bmp;
	}

	private void drawEmptyCircle(Canvas canvas, float x, float y, float radius, int color, float stroke)
	{
		// Uses a new Paint for each shape. STROKE style makes the circle an outline only.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(stroke);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius, paint);
	}

	private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, int color,
			float stroke)
	{
		// STROKE style with the given width sets the line's thickness; anti-aliasing softens its
		// edges.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(stroke);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

}
