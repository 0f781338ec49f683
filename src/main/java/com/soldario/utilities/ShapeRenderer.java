/*
 * Stateless drawing helpers that paint onto a caller-supplied Canvas: a vertically shaded bar, a
 * stroked line, a filled and outlined rounded rectangle, a bitmap fitted as a centred square
 * inside margins, and text aligned within a box. Each method builds its own Paint, so no settings
 * carry over between calls. The drawText overloads all end in the typeface-aware version, filling
 * in zero padding or no typeface. drawGradientRect, drawBitmapWithMargins and drawText take bounds
 * as left, right, top, bottom, while drawLine and drawRoundRect take left, top, right, bottom.
 */
package com.soldario.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ShapeRenderer {

	/**
	 * Fixed 50-pixel diagonal gradient; drawRoundRect passes the same colour twice, which makes it
	 * a solid fill.
	 */
	private static Shader createGradientShader(int[] colors) {

		return new LinearGradient(0, 0, 50, 50, colors, null,
				Shader.TileMode.CLAMP);
	}

	public static void drawGradientRect(final Canvas canvas, final float left,
			final float right, final float top, final float bottom,
			final int toColor) {

		Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		rectPaint.setAntiAlias(true);

		// The bar is inset by a tenth of the height at top and bottom. Example: top 0, bottom 100
		// gives a bar from 10 to 90. The gradient spans 10 to 50, going from black at 10 to
		// toColor at 28 (0.45 of 40) and staying solid to 50. MIRROR then reflects it, so the band
		// fades back to black at 90.
		final float centerY = top + (bottom - top) / 10;
		final float centerBottom = bottom - (bottom - top) / 10;

		int gradientColors[] = new int[] { Color.BLACK, toColor };
		float[] gradientPositions = new float[] { 0f, 0.45f };
		Shader gradient = new LinearGradient(left, centerY, left, centerY
				+ (centerBottom - centerY) / 2, gradientColors,
				gradientPositions, Shader.TileMode.MIRROR);

		rectPaint.setShader(gradient);
		canvas.drawRect(left, centerY, right, centerBottom, rectPaint);
	}

	public static void drawLine(final Canvas canvas, final float left,
			final float top, final float right, final float bottom,
			final int strokeColor, final float strokeWidth) {
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setColor(strokeColor);
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, top, right, bottom, linePaint);
	}

	public static void drawRoundRect(final Canvas canvas, final float left,
			final float top, final float right, final float bottom,
			final int strokeColor, final int fillColor,
			final float strokeWidth, final float radius) {
		float[] radii = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		// The eight radii are the x and y radius of each of the four corners, all equal here;
		// bounds are truncated to whole pixels.
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii,
				null, null));
				shapeDrawable.setBounds((int) left, (int) top, (int) right,
						(int) bottom);
				
				shapeDrawable.getPaint().setStyle(
						android.graphics.Paint.Style.FILL);
				shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
				shapeDrawable.getPaint().setAntiAlias(true);
				shapeDrawable.getPaint().setShader(
						createGradientShader(new int[] { fillColor, fillColor }));
				shapeDrawable.draw(canvas);
				
				// The same drawable is drawn a second time as an outline. The shader must be
				// cleared here, or the fill gradient would paint the stroke instead of
				// strokeColor.
				shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
				shapeDrawable.getPaint().setColor(strokeColor);
				shapeDrawable.getPaint().setShader(null);
				shapeDrawable.draw(canvas);
		}

	/*
	 * width and height of icon are scaled by utilising margins
	 */
	public static void drawBitmapWithMargins(final Canvas canvas,
			final Bitmap bitmap, final float left, final float right,
			final float top, final float bottom, final float marginWidth,
			final float marginHeight) {

		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		float width = right - left;
		float height = bottom - top;

		float shapeDimen = Math.min(width, height);

		// Margins are percentages of the shorter side, and the bitmap is stretched into a square
		// of the smaller remaining side, centred in the full box. Example: a 200x100 box with
		// margins 10 and 20 gives margins of 10 and 20 px, leaving 180x60, so the bitmap becomes a
		// 60 px square offset 70 across and 20 down.
		float horizontalMargin = shapeDimen * marginWidth / 100;
		float verticalMargin = shapeDimen * marginHeight / 100;

		width = width - horizontalMargin - horizontalMargin;
		height = height - verticalMargin - verticalMargin;

		float shapeWidth = Math.min(width, height);
		float shapeHeight = Math.min(width, height);

		float shapeHOffset = (right - left - shapeWidth) / 2;
		float shapeVOffset = (bottom - top - shapeHeight) / 2;

		float shapeLeft = left + shapeHOffset;
		float shapeTop = top + shapeVOffset;

		RectF rect = new RectF(shapeLeft, shapeTop, shapeLeft + shapeWidth,
				shapeTop + shapeHeight);
		canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
	}

	public static void drawText(final Canvas canvas, final String text,
			final float left, final float right, final float top,
			final float bottom, final int color, final int textAlign,
			final float textSize, final float textPadding) {
		drawText(canvas, text, left, right, top, bottom, color, textAlign,
				textSize, textPadding, null);
	}

	public static void drawText(final Canvas canvas, final String text,
			final float left, final float right, final float top,
			final float bottom, final int color, final int textAlign,
			final float textSize, final float textPadding,
			final Typeface typeface) {
		Rect textRect = new Rect();

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(color);
		textPaint.setTextSize(textSize);

		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}

		textPaint.getTextBounds(text, 0, text.length(), textRect);
		int textHeight = textRect.bottom - textRect.top;
		int textWidth = textRect.right - textRect.left;
		float textLeft;
		// The baseline is placed so the measured text height sits vertically centred. Example: top
		// 0, bottom 41 and text height 20 give (41 - 0 - 1 - 20) / 2 = 10, so the baseline is at
		// 31.
		float textTop = bottom - (bottom - top - 1 - textHeight) / 2;

		switch (textAlign) {
		case 0:
			textLeft = left + textPadding;
			break;

		case 2:
			textLeft = right - textWidth - textPadding;
			break;

		case 1:
			textLeft = left + (right - left - 1 - textWidth) / 2;
			break;

		// Any alignment other than 0 (left plus padding), 1 (centred, padding ignored) or 2 (right
		// minus padding) draws from x = 0 on the canvas, not from left.
		default:
			textLeft = 0;
		}

		canvas.drawText(text, textLeft, textTop, textPaint);
	}

	public static void drawText(final Canvas canvas, final String text,
			final float left, final float right, final float top,
			final float bottom, final int color, final int textAlign,
			final float textSize, final Typeface typeface) {
		drawText(canvas, text, left, right, top, bottom, color, textAlign,
				textSize, 0, typeface);
	}

	public static void drawText(final Canvas canvas, final String text,
			final int left, final int right, final float top,
			final float bottom, final int color, final int textAlign,
			final float textSize) {
		drawText(canvas, text, left, right, top, bottom, color, textAlign,
				textSize, 0, null);
	}

}
