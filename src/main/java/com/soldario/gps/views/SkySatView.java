/*
 * Draws a GPS sky plot: a compass dial with elevation rings and azimuth ticks, and one numbered
 * dot per satellite, all turned by a heading angle. onMeasure records the available size, onDraw
 * derives the center and size from it and rotates the canvas by -degree, and dispatchDraw then
 * paints the dial followed by the satellites, so satellites always lie on top. Callers push data
 * through setSatellites and the heading through setDegree, each of which triggers a redraw.
 */
package com.soldario.gps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SkySatView extends View {
	
	/**
	 * Filled in by onMeasure and onDraw; the drawing helpers read them, so they are only valid
	 * once a measure and an onDraw have run.
	 */
	private int width, height, viewSize, centerX, centerY;
	private float borderSize = 24f, textSize = 32f;
	/**
	 * Heading in degrees; onDraw rotates by its negative, so the dial turns the opposite way to
	 * the heading.
	 */
	private float degree = 0.0f;
	private int textColor = Color.BLACK;
	private List<GpsSatellite> satellites = null;
	private final static int COLOR_0 = 0xffff0000;
	private final static int COLOR_1 = 0xffff8000;
	private final static int COLOR_2 = 0xffffff00;
	private final static int COLOR_3 = 0xffC0ff00;
	private final static int COLOR_4 = 0xff00ff00;
	
	public SkySatView(Context context) {
		super(context);
	}
	public SkySatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The dial fits the smaller side and is centered in the full view, e.g. 1080x1500 gives
		// viewSize 1080 and center (540, 750).
		viewSize = Math.min(width,height);
		centerX = width/2;
		centerY = height/2;
		// viewSize/30 is integer division before widening to float, and the result is floored at
		// 10; disegnaBussola recomputes this value anyway.
		textSize = viewSize/30;
		textSize = (textSize < 10) ? 10 : textSize;
		canvas.rotate(-degree, centerX, centerY);
		super.onDraw(canvas);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		disegnaBussola(canvas);
		disegnaSatelliti(canvas);
		super.dispatchDraw(canvas);
	}
	/**
	 * Also resets textSize and borderSize, which disegnaSatelliti then uses, so it must run first.
	 * Example: viewSize 660 gives textSize 20, borderSize 30 and radius 300.
	 */
	private void disegnaBussola(Canvas canvas){
		textSize = Math.max(viewSize/33f, 10);
		borderSize = textSize*1.5f;
		float radius = viewSize/2f-borderSize;
		int[] colorArray = {0xffA9A8EC, 0xff030792, 0xff000028};
		RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, colorArray, null, Shader.TileMode.CLAMP);
		drawFilledCircle(canvas, centerX, centerY, radius-1, radialGradient);
		drawEmptyCircle(canvas, centerX, centerY, radius-1, Color.WHITE, 1.0f);
		// Inner rings at 2/3 and 1/3 of the radius.
		drawEmptyCircle(canvas, centerX, centerY, radius/3f*2f, Color.WHITE, 1.0f);
		drawEmptyCircle(canvas, centerX, centerY, radius/3f, Color.WHITE, 1.0f);
		// Every 30 degrees gets a labelled ray, other multiples of 10 a tick of half borderSize,
		// and the remaining multiples of 5 a tick of a quarter borderSize.
		for (int i = 0; i < 360; i+=5) {
			if (i%30==0) {
				drawRay(canvas, centerX, centerY, radius, i, Color.WHITE, 1.0f);
			} else if (i%10==0) {
				drawLine(canvas, centerX, centerY, radius, i, borderSize/2f, Color.WHITE, 1.0f);
			} else if (i%10==5) {
				drawLine(canvas, centerX, centerY, radius, i, borderSize/4f, Color.WHITE, 1.0f);
			}
		}
	}
	private void disegnaSatelliti(Canvas canvas){
		if (satellites != null) {
			// Same radius as the dial, because borderSize was just set by disegnaBussola.
			float radius = viewSize/2f - borderSize;
			for (GpsSatellite oSatellite : satellites) {
				float azimut = oSatellite.getAzimuth();
				float elevation = oSatellite.getElevation();
				int prn = oSatellite.getPrn();
				int color = Color.LTGRAY;
				// Satellites not used in the fix stay light gray; used ones take a color band from
				// SNR/10, e.g. SNR 27 gives level 2 and COLOR_2, and any level of 4 or more falls
				// to COLOR_4.
				if (oSatellite.usedInFix()) {
					int level = ((int) oSatellite.getSnr())/10;
					switch (level) {
						case 0:
							color = COLOR_0;
							break;
						case 1:
							color = COLOR_1;
							break;
						case 2:
							color = COLOR_2;
							break;
						case 3:
							color = COLOR_3;
							break;
						default:
							color = COLOR_4;
							break;
					}
				}
				String textSatellite = prn + "";
				Rect rectSatellite = new Rect();
				Paint paintText = new Paint();
				paintText.setAntiAlias(true);
				paintText.setTextSize(textSize);
				paintText.setColor(textColor);
				paintText.setStyle(Paint.Style.FILL);
				paintText.getTextBounds(textSatellite, 0, textSatellite.length(), rectSatellite);
				int textWidth = rectSatellite.right - rectSatellite.left;
				int textHeight = rectSatellite.bottom - rectSatellite.top;
				
				// Position along the north ray by elevation, then rotate by azimuth
				float x = centerX;
				// Elevation 0 sits on the outer ring and 90 at the center, e.g. radius 300 and
				// elevation 30 give y = centerY - 200.
				float y = centerY-radius+elevation*radius/90f;
				canvas.save();
				// A positive canvas rotation turns clockwise, so the point placed on the north ray
				// ends up at its azimuth; save/restore keeps each satellite's rotation from piling
				// up.
				canvas.rotate(azimut, centerX, centerY);
				drawFilledCircle(canvas, x, y, textSize, color);
				// The label is centered on the dot using its measured bounds; the dot's radius
				// equals textSize.
				canvas.drawText(textSatellite, (x-textWidth/2), (y+textHeight/2), paintText);
				canvas.restore();
			}
		}
	}
	private void drawLine(Canvas canvas, float x, float y, float r, float azimuth, float size, int color, float borderSize){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(borderSize);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.save();
		canvas.rotate(azimuth, x, y);
		// Draws inward from the rim by size, then the rotation moves the tick to its azimuth.
		canvas.drawLine(x, y-r+size, x, y-r, paint);
		canvas.restore();
	}
	private void drawFilledCircle(Canvas canvas, float x, float y, float r, RadialGradient radialGradient){
		Paint oPaint = new Paint();
		oPaint.setDither(true);
		oPaint.setShader(radialGradient);
		oPaint.setAntiAlias(true);
		canvas.drawCircle(x, y, r, oPaint);
	}
	private void drawFilledCircle(Canvas canvas, float x, float y, float r, int color){
		Paint oPaint = new Paint();
		oPaint.setAntiAlias(true);
		// Forces full opacity whatever alpha the color carries.
		oPaint.setColor(Color.argb(255, Color.red(color),Color.green(color),Color.blue(color)));
		oPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, r, oPaint);
	}
	private void drawEmptyCircle(Canvas canvas, float x, float y, float r, int color, float borderSize){
		Paint oPaint = new Paint();
		oPaint.setAntiAlias(true);
		oPaint.setStrokeWidth(borderSize);
		oPaint.setColor(color);
		oPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, r, oPaint);
	}
	private void drawRay(Canvas canvas, float x, float y, float r, float azimuth, int color, float borderSize){
		String azimuthString = (int) azimuth + "";
		// Labels use r/12; the 0 ray uses the larger r/7.5 to size the north triangle, e.g. r 300
		// gives 25 and 40.
		int rayTextSize = (int) (r / ((azimuth > 0) ? 12f : 7.5f));
		Rect rectAzimuth = new Rect();
		Paint paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setColor(color);
		paintText.setTextSize(rayTextSize);
		paintText.getTextBounds(azimuthString, 0, azimuthString.length(), rectAzimuth);
		int textWidth = rectAzimuth.right - rectAzimuth.left;
		Paint paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setStrokeWidth(borderSize);
		paintLine.setColor(color);
		paintLine.setStyle(Paint.Style.STROKE);
		// Triangle marking north, drawn instead of the 0 label
		float longLatI = y-r-rayTextSize*0.8f;
		Path myPath = new Path();
	    myPath.moveTo(x, longLatI);
	    myPath.lineTo((x-rayTextSize/3), longLatI+rayTextSize*0.66f);
	    myPath.lineTo((x+rayTextSize/3), longLatI+rayTextSize*0.66f);
	    myPath.lineTo(x, longLatI);
	    Paint paintTria = new Paint();
	    paintTria.setAntiAlias(true);
	    paintTria.setColor(color);
	    paintTria.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.save();
		canvas.rotate(azimuth, x, y);
		if (azimuth > 0) {
			// rectAzimuth.top is negative, so the baseline sits half the text height above the
			// rim.
			canvas.drawText(azimuthString, (x - textWidth / 2), (y - r + rectAzimuth.top/2), paintText);
			canvas.drawLine(x, y, x, y-r, paintLine);
		} else {
			canvas.drawPath(myPath, paintTria);
			canvas.drawLine(x, y, x, y-r, paintLine);
		}
		canvas.restore();
	}
	public void setSatellites(List<GpsSatellite> satellites) {
		// Keeps the caller's list itself, not a copy.
		this.satellites = satellites;
		super.invalidate();
	}
	public void resetSatellites(){
		// Does not invalidate, so the satellites vanish only at the next redraw.
		this.satellites = null;
	}
	public float getDegree() {
		return degree;
	}
	public void setDegree(float oDegree) {
		this.degree = oDegree;
		refresh();
	}
	public void refresh() {
		super.invalidate();
	}
}
