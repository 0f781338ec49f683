/*
 * Draws a round marker into a square ARGB bitmap whose side is size pixels: a black outer ring, a
 * white inner ring and a disc in the given color and alpha, with a black cross at the center when
 * showCenter is CENTER. The constructor stores the drawing parameters, and getDrawable and
 * getImageView each call createPin to paint a new bitmap on every call.
 */
package com.soldario.gps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.soldario.gps.test.geodesy.UnitFormat;

public class Flag
{
	public static final int		SYM_NONE	= 0;
	public static final int		SYM_PLUS	= 1;

	public static final int		CENTER		= 0;
	public static final int		NO_CENTER	= 1;
	
	public static final int ALPHA_TRANS = 0;
	public static final int ALPHA_SEMI = 128;
	public static final int ALPHA_SOLID = 255;

	/**
	 * Set once by the constructor and passed unchanged to createPin on each request.
	 */
	private Context				context;
	private int					showCenter;
	private int					color;
	private int					alpha;
	private float				size;
	private float				border;

	public Flag(Context context, float size, float border, int color, int alpha, int showCenter)
	{
		this.context = context;
		this.color=color;
		this.alpha=alpha;
		this.showCenter=showCenter;
		this.size=size;
		this.border=border;
	}

	public Drawable getDrawable()
	{
		return new BitmapDrawable(context.getResources(), createPin(size, border, color, alpha, showCenter));
	}

	public ImageView getImageView()
	{
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(new BitmapDrawable(context.getResources(), createPin(size, border, color, alpha, showCenter)));
		return imageView;
	}

	private Bitmap createPin(float size, float border, int color, int alpha, int showCenter)
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
		// The float size is truncated to whole pixels, so a size below 1 gives a zero-sized
		// bitmap, which createBitmap rejects with an exception.
		Bitmap bmp = Bitmap.createBitmap((int) size, (int) size, conf); // this creates
																		// a MUTABLE
																		// bitmap
		Canvas canvas = new Canvas(bmp);
		
		// center point
		float checkPosX = size / 2;
		float checkPosY = size / 2;

		// Radii shrink inward: a 2 px margin, half a border so the black stroke stays inside the
		// bitmap, then one border per ring; with size 64 and border 4 the black ring spans radius
		// 26 to 30, the white ring 22 to 26, and the disc reaches 22 because FILL_AND_STROKE adds
		// half the stroke to radius 20.
		float smallCircleSize = size / 2 - 2;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		smallCircleSize -= border / 2;
		paint.setStrokeWidth(border);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(checkPosX, checkPosY, smallCircleSize, paint);

		smallCircleSize -= border;
		paint.setStrokeWidth(border);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checkPosX, checkPosY, smallCircleSize, paint);

		smallCircleSize -= border;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The byte cast keeps only the low 8 bits, so ALPHA_SEMI and ALPHA_SOLID arrive as
		// negative byte values.
		paint.setColor(UnitFormat.withAlpha(color, (byte) alpha));
		canvas.drawCircle(checkPosX, checkPosY, smallCircleSize, paint);
		
		if (showCenter == CENTER)
		{
			float start;

			// Each cross arm reaches size/7.5 from the center, about 8.5 px for size 64.
			start = size / 7.5f;
			
			float stroke=border/4;

			paint.setStrokeWidth(stroke);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			
			canvas.drawLine(checkPosX-start, checkPosY, checkPosX+start, checkPosY, paint);
			canvas.drawLine(checkPosX, checkPosY-start, checkPosX, checkPosY+start, paint);
		}

		return bmp;
	}
	
	@SuppressWarnings("unused")
	private Bitmap createMapPin(float size, float border, int color, int alpha, int showCenter)
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
		Bitmap bmp = Bitmap.createBitmap((int) size, (int) size, conf); // this creates
																		// a MUTABLE
																		// bitmap
		Canvas canvas = new Canvas(bmp);

		float posX = size / 2;
		float posPeakY = size;
		float rectBase = posPeakY - size / 4;

		Path path = new Path();

		path.moveTo(posX, posPeakY);

		path.lineTo(posX - size / 8, rectBase - 2);
		path.lineTo(size / 8 + posX, rectBase - 2);
		path.close();

		new RectF(0, 0, size, rectBase);

		Paint paintBG = new Paint();
		paintBG.setAntiAlias(true);
		paintBG.setStyle(Paint.Style.FILL);
		paintBG.setColor(color);
		paintBG.setAlpha(alpha);

		float stroke = border / 4;

		Paint pBorder = new Paint();
		pBorder.setAntiAlias(true);
		pBorder.setStyle(Paint.Style.STROKE);
		pBorder.setStrokeWidth(stroke);
		pBorder.setColor(Color.BLACK);
		pBorder.setAlpha(alpha);

		canvas.clipRect(0 + size / 5, 0 + size / 5, size - size / 5, rectBase - size / 5, Region.Op.DIFFERENCE);

		canvas.drawPath(path, paintBG);
		canvas.drawPath(path, pBorder);

		canvas.drawCircle(posX, rectBase / 2, rectBase / 2, paintBG);
		canvas.drawCircle(posX, rectBase / 2, rectBase / 2, pBorder);

		return bmp;
	}

}
