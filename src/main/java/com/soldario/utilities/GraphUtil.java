/*
 * Static drawing helpers, each building a fresh Paint and drawing one shape, line, label or image
 * onto a caller-supplied Canvas within given bounds. Filled shapes route their background colour
 * through makeLinear, a two-stop gradient whose stops are the same colour, so the result is a
 * solid fill. drawHeaderText measures the text and aligns it inside a box using the ALIGN_
 * constants. Its shorter overloads only supply zero padding or a null typeface.
 */
package com.soldario.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class GraphUtil {
	/**
	 * Values for the align argument of drawHeaderText; any other value leaves the x position at 0,
	 * not at startX.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Paints the same rounded-rectangle shape twice: a filled pass for the background, then a
	 * stroke pass for the border.
	 */
	public static void drawRoundedRect(Canvas canvas, float left, float top, float right, float bottom,
			int borderColor, int bgColor, float stroke, float radius) {
		// Eight radii, one x and y pair for each of the four corners, all equal.
		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable mDrawables = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		// Float bounds are truncated to whole pixels before drawing.
		mDrawables.setBounds((int) left, (int) top, (int) right, (int) bottom);
		mDrawables.getPaint().setStyle(Paint.Style.FILL);
		// The stroke width is set before the fill pass but only takes effect on the later stroke
		// pass.
		mDrawables.getPaint().setStrokeWidth(stroke);
		mDrawables.getPaint().setAntiAlias(true);
		mDrawables.getPaint().setShader(makeLinear(new int[] { bgColor, bgColor }));
		mDrawables.draw(canvas);
		mDrawables.getPaint().setStyle(Paint.Style.STROKE);
		mDrawables.getPaint().setColor(borderColor);
		// The shader is cleared so that the border uses borderColor; with the shader still set,
		// the stroke would be painted with the background gradient.
		mDrawables.getPaint().setShader(null);
		mDrawables.draw(canvas);
	}

	/**
	 * Fills a band inset by a tenth of the height at top and bottom. With startY 0 and endY 100
	 * the step is 10, so the rectangle spans 10 to 90.
	 */
	public static void drawSnrRect(Canvas canvas, float startX, float endX, float startY, float endY,
			final int borderColor, final int bgColor) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setShader(makeLinear(new int[] { bgColor, bgColor }));
		float step = (endY - startY) / 10;
		canvas.drawRect(startX, startY + step, endX, endY - step, paint);
	}

	public static void drawFillRect(Canvas canvas, float left, float top, float right, float bottom, int color) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(true);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	public static void drawDottedLine(Canvas canvas, float startX, float startY, float stopX, float stopY, final int color,
			final float stroke) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(stroke);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Dash pattern of 4 pixels drawn, 4 pixels skipped along the line, starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	public static void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, final int color,
			final float stroke) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(stroke);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	public static void drawHeaderText(Canvas canvas, String text, int startX, int endX, float startY, float endY,
			int color, int align, float textSize) {
		drawHeaderText(canvas, text, startX, endX, startY, endY, color, align, textSize, 0, null);
	}

	public static void drawHeaderText(Canvas canvas, String text, float startX, float endX, float startY, float endY,
			int color, int align, float textSize, float padding) {
		drawHeaderText(canvas, text, startX, endX, startY, endY, color, align, textSize, padding, null);
	}

	public static void drawHeaderText(Canvas canvas, String text, float startX, float endX, float startY, float endY,
			int color, int align, float textSize, Typeface typeface) {
		drawHeaderText(canvas, text, startX, endX, startY, endY, color, align, textSize, 0, typeface);
	}

	/**
	 * ypos is used as the text baseline, placed so the measured glyph box sits roughly centred in
	 * the vertical span. Left and right alignment apply padding from the matching edge, while
	 * centring ignores padding.
	 */
	public static void drawHeaderText(Canvas canvas, String text, float startX, float endX, float startY, float endY,
			int color, int align, float textSize, float padding, Typeface typeface) {
		int fontYMargin = 1;
		float xpos = 0;
		Rect boundary = new Rect();
		Paint oPaintText = new Paint();
		oPaintText.setAntiAlias(true);
		oPaintText.setColor(color);
		oPaintText.setTextSize(textSize);
		if (typeface != null) {
			oPaintText.setTypeface(typeface);
		}
		// The bounds are the tight pixel box of the actual glyphs, so width and height depend on
		// the characters drawn, not on the font's full ascent and descent.
		oPaintText.getTextBounds(text, 0, text.length(), boundary);
		int fontX = boundary.right - boundary.left; // max width
		int fontY = boundary.bottom - boundary.top; // max height
		// Example: with startY 0, endY 40 and text 20 px tall, ypos = 40 − (40 − 1 − 20)/2 = 30.5.
		float ypos = endY - (endY - startY - fontYMargin - fontY) / 2;
		switch (align) {
		case ALIGN_LEFT:
			xpos = startX + padding;
			break;
		case ALIGN_CENTER:
			// Example: for a box from 0 to 100 and text 50 px wide, xpos = (100 − 1 − 50)/2 =
			// 24.5.
			xpos = startX + (endX - startX - fontYMargin - fontX) / 2;
			break;
		case ALIGN_RIGHT:
			xpos = endX - fontX - padding;
			break;
		}
		canvas.drawText(text, xpos, ypos, oPaintText);
	}

	/**
	 * Fits the bitmap into the largest square that leaves margins of iMarX and iMarY percent of
	 * the box's shorter side, then centres that square. For a 200 × 100 box with 10% margins, gMin
	 * is 100, both margins are 10, and the square side is min(180, 80) = 80. The offsets are then
	 * 60 and 10, so the image covers x 60–140 and y 10–90 relative to the start. A non-square
	 * bitmap is stretched to fill the square.
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float startX, float endX, float startY, float endY,
			float iMarX, float iMarY) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float gWidth = endX - startX;
		float gHeight = endY - startY;
		float gMin = Math.min(gWidth, gHeight);
		float gMarX = gMin * iMarX / 100;
		float gMarY = gMin * iMarY / 100;
		float iArea = Math.min(gWidth - gMarX - gMarX, gHeight - gMarY - gMarY);
		float iWidth = iArea;
		float iHeight = iArea;
		float nMarX = (gWidth - iWidth) / 2;
		float nMarY = (gHeight - iHeight) / 2;
		RectF gRect = new RectF(startX + nMarX, startY + nMarY, startX + nMarX + iWidth, startY + nMarY + iHeight);
		canvas.drawBitmap(bitmap, null, gRect, paint);
	}

	/**
	 * The gradient runs from (0,0) to (50,50) with CLAMP; callers pass two equal colours, so every
	 * pixel gets that colour.
	 */
	private static Shader makeLinear(int[] colors) {
		Shader mShader = new LinearGradient(0, 0, 50, 50, colors, null, Shader.TileMode.CLAMP);
		return mShader;
	}
}
