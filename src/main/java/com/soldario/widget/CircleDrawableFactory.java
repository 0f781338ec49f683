/*
 * Paints a circle of one color with a half-transparent dark outline into a square bitmap and wraps
 * it as a Drawable; each toDrawable call builds a new bitmap, and the context is used only for its
 * resources.
 */
package com.soldario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CircleDrawableFactory {


	private Context context;
	private float size;
	private int color;
	
	public CircleDrawableFactory(Context context, float size, int color) {
		this.context = context;
		this.size = size;
		this.color = color;
	}

	private Bitmap createCircleBitmap() {
		// The float size is cast to int for the bitmap's sides, so a fractional size loses its
		// fraction.
		Bitmap output = Bitmap.createBitmap((int)size,(int)size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		float h = size / 2.0f;
		// The outline is 5% of the side, and the radius subtracts half of it so the centered
		// stroke ends at the bitmap edge: for size 100, h is 50, the stroke is 5, the radius is
		// 47.5 and the ring spans 45 to 50.
		float strokeWidth = size * 5.0f / 100.0f;
		Paint paint = new Paint();

		paint.setAntiAlias(true);

		float radius = h - strokeWidth / 2.0f; 

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(h, h, radius, paint);

		// The paint still has its default stroke width of 0 here, because setStrokeWidth comes
		// later, so the ring uses the same radius as the fill.
		radius -= paint.getStrokeWidth();

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x80333333);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawCircle(h, h, radius, paint); 

		return output;
	}

	public Drawable toDrawable() {
		Bitmap bmp = createCircleBitmap();
		return new BitmapDrawable(context.getResources(),bmp);

	}

}
