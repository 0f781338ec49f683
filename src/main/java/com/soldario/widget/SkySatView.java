/*
 * Draws a sky plot: a compass dial whose ticks, grid and satellite icons turn with the device
 * bearing and the screen rotation. Each satellite is placed by azimuth and elevation and marked
 * with a flag chosen from its PRN. onMeasure computes the geometry and scaled bitmaps from a
 * 1080-unit reference square, and onDraw layers rings, sky bitmap, satellites, grid and dial in
 * that order. Attaching to a window starts the orientation tracker and posts refreshTask on a new
 * Handler. Detaching stops them, removes the GPS status listener and drops the handler and
 * location manager. The satellite list and the GPS status are static, so all instances share them.
 */
package com.soldario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.soldario.sensor.AzimuthTracker;
import com.soldario.sensor.AzimuthUpdateListener;

import java.util.List;

public class SkySatView extends View {

	/**
	 * This list is shared by all instances, and drawSatellites returns without drawing while it is
	 * null.
	 */
	static List<GpsSatellite> satellites = null;

	// PRN ranges, grouped by the flag drawn for the satellite
	private static final int GPS_PRN_MIN = 1;
	private static final int GPS_PRN_MAX = 64;

	private static final int GLONASS_PRN_MIN = 65;  
	private static final int GLONASS_PRN_MAX = 89;  

	private static final int SBAS_PRN_MIN = 120; 
	private static final int SBAS_PRN_MAX = 138; 

	private static final int QZSS_PRN_MIN = 173;
	private static final int QZSS_PRN_MAX = 193; 

	private static final int BEIDOU_PRN_MIN = 201; 
	private static final int BEIDOU_PRN_MAX = 237;  

	static int[] satelliteCounts = new int[5];

	/**
	 * Like satellites, this is static, and initResources resets it to null whenever any instance
	 * is created.
	 */
	static GpsStatus gpsStatus = null;	
	private float labelTextSize, labelOffset, outerRingRadius, middleRingRadius, innerRingRadius; // paint attributes
	private Typeface typeface;

	/**
	 * Created in start and set to null in stop, so it is null before the view is attached and
	 * after it is detached.
	 */
	Handler handler;
	LocationManager locationManager;

	private AzimuthTracker orientationSensor;

	private Bitmap bitmapCn, bitmapJp, bitmapRu, bitmapUs, bitmapUnknown;
	private int skyResId, cnResId, jpResId, ruResId, usResId, xxResId; 

	private int center;
	private int iconSize;
	private Bitmap dialBitmap;
	private Paint redStrokePaint;
	private Paint whitePaint;
	private Paint grayPaint;
	private Paint titlePaint;
	private Paint textPaint;
	private Paint ringPaint;
	private Paint markerPaint;
	private Paint satLabelPaint;
	private Paint strokePaint;
	private Paint circlePaint;
	private Paint bitmapPaint;
	private float outerMargin;
	private float innerMargin;
	private float dialRadius;
	private float markerSize;
	private float tickLength;
	private float tickStart;
	private float tickStrokeWidth;
	private float labelY;
	private float titleTextSize;
	/**
	 * The value -1 matches no measured size, so the first onMeasure always computes the geometry
	 * and loads the bitmaps.
	 */
	private int lastSize = -1;
	/**
	 * Set in degrees from the screen rotation in onAttachedToWindow and subtracted, together with
	 * bearing, from every drawn angle.
	 */
	private float displayRotation = 0f;

	/**
	 * Heading in degrees, subtracted from every tick, grid line and satellite azimuth so the whole
	 * plot turns against it.
	 */
	float bearing = 0f;

	public SkySatView(Context context) {
		super(context);
		initResources();
	}

	public SkySatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public SkySatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	// Flag group: 1 = US, 2 = RU, 3 = JP, 4 = CN, 0 = unknown
	int constellationOf(int prn) {
		// Any PRN from 1 to 64 returns 1 at once; outside that range the other ranges are tested
		// in order, so 130 falls in the SBAS range and also gets the US flag, while 100 matches
		// none and gets 0.
		if (prn < GPS_PRN_MIN || prn > GPS_PRN_MAX) {
			if (prn >= GLONASS_PRN_MIN && prn <= GLONASS_PRN_MAX) {
				return 2;
			} else if (prn >= SBAS_PRN_MIN && prn <= SBAS_PRN_MAX) {
				return 1;
			} else if (prn >= QZSS_PRN_MIN && prn <= QZSS_PRN_MAX) {
				return 3;
			} else if (prn >= BEIDOU_PRN_MIN && prn <= BEIDOU_PRN_MAX) {
				return 4;
			}
			return 0;
		}
		return 1;
	}

	private Bitmap loadScaledBitmap(int bmpResId, int iconSize) {
		Bitmap scaledIcon = null;
		Bitmap bmp = BitmapFactory.decodeResource(this.getContext().getResources(), bmpResId);
		// With a size of 0 or less, as when the measure spec gives no space, the result is null
		// and the draw code skips that bitmap.
		if (iconSize > 0) {
			scaledIcon = Bitmap.createScaledBitmap(bmp, iconSize, iconSize, true);
		}
		return scaledIcon;
	}

	private void drawRings(Canvas canvas) {
		// Draw the rings around the center
		circlePaint.setColor(0xff252525);  //Outer ring 
		canvas.drawCircle(center, center, outerRingRadius, circlePaint);

		circlePaint.setColor(0xff201a20); //Middle ring
		canvas.drawCircle(center, center, middleRingRadius, circlePaint);

		circlePaint.setColor(0xff242424); //Inner ring
		canvas.drawCircle(center, center, innerRingRadius, circlePaint);
	}

	private void drawOverlay(Canvas canvas, Bitmap overlay,
			float left, float top, float right, float bottom) {
		if (overlay != null) {
			// The bitmap is drawn at the origin at its own size; onMeasure scales dialBitmap to
			// the full square side, so it covers the whole view.
			canvas.drawBitmap(overlay, 0, 0, bitmapPaint);
		}
	}

	private void drawCompassDial(Canvas canvas){
		// draw ticks and labels
		for (int i = 0; i < 360; i++) {
			// Each pass rotates the canvas about the center and draws at the top, and save and
			// restore keep the 360 rotations from adding up.
			canvas.save();
			canvas.rotate(i - displayRotation - bearing, center, center);
			// Every 10 degrees gets a full white tick, other even degrees a full gray tick, and
			// odd degrees a half-length gray tick.
			if (i % 10 == 0) {
				canvas.drawLine(center, tickStart, center, tickStart + tickLength, whitePaint);
			} else if (i % 2 == 0) {
				canvas.drawLine(center, tickStart, center, tickStart + tickLength, grayPaint);
			} else {
				canvas.drawLine(center, tickStart, center, tickStart + tickLength / 2.0f, grayPaint);
			}

			if (i % 10 == 0) {
				String label = i + "";
				if (i == 0) {
					label = "N";
				}
				if (i == 90) {
					label = "E";
				}
				if (i == 180) {
					label = "S";
				}
				if (i == 270) {
					label = "W";
				}

				Rect bounds = new Rect();
				textPaint.getTextBounds(label, 0, label.length(), bounds);
				int w = bounds.right - bounds.left;
				int h = bounds.bottom - bounds.top;

				float x = center - w / 2.0f;
				float y = labelY;

				// At each cardinal point a triangle sits under the letter: its apex is markerSize
				// above labelY, its base corners lie 30 degrees to either side, and its base
				// curves toward a control point markerSize/3 below labelY.
				if (i % 90 == 0) {
					float rx = center;
					float ry = labelY - markerSize;
					float sx = (float) (Math.cos(30 * Math.PI / 180.0) * markerSize);
					float sy = (float) (Math.sin(30 * Math.PI / 180.0) * markerSize);
					float px = 0f;
					float py = markerSize / 3.0f;
					Path p = new Path();
					p.moveTo(rx, ry);
					p.lineTo(rx + sx, labelY + sy);
					p.quadTo(rx + px, labelY + py, rx - sx, labelY + sy);
					p.close();

					// North is solid red, and the others are gray, with south also outlined in
					// red.
					if (i == 0) {
						markerPaint.setStyle(Paint.Style.FILL);
						markerPaint.setColor(0xffff0000);
						canvas.drawPath(p, markerPaint);
					} else {
						markerPaint.setStyle(Paint.Style.FILL);
						markerPaint.setColor(0xff56575f);
						canvas.drawPath(p, markerPaint);
						if (i == 180) {
							markerPaint.setStyle(Paint.Style.STROKE);
							markerPaint.setColor(0xffff0000);
							canvas.drawPath(p, markerPaint);
						}
					}
					// The letter moves left by a tenth of its width (except W) and down by half
					// its height so it sits on the marker.
					if (i != 270) {
						x -= w / 10.0f;
					}
					y += h / 2.0f;
				}
				canvas.drawText(label, x, y, textPaint);
			}
			canvas.restore();
		}
	}

	private void drawGrid(Canvas canvas){
		// draw dial
		canvas.drawCircle(center, center, dialRadius, ringPaint);
		// The inner circles at 2/3 and 1/3 of dialRadius fall, under drawSatellites' mapping, at
		// 30 and 60 degrees of elevation.
		canvas.drawCircle(center, center, dialRadius / 3.0f * 2.0f, ringPaint);
		canvas.drawCircle(center, center, dialRadius / 3.0f, ringPaint);

		// draw radial lines
		for (int i = 0; i < 360; i += 45) {
			canvas.save();
			canvas.rotate(i - displayRotation - bearing, center, center);
			// Each line is a full diameter through the center, turned by the same angle as the
			// dial ticks.
			canvas.drawLine(center, center - dialRadius, center, center + dialRadius, ringPaint);
			canvas.restore();
		}
	}
	

	private void drawSatellites(Canvas canvas){
		if(satellites == null){
			return;
		}

		// draw satellites
		for (GpsSatellite sat : satellites) {

			int prn = sat.getPrn();
			// The azimuth is turned by bearing and display rotation the same way as the dial, so
			// satellites stay lined up with its labels.
			float az = sat.getAzimuth() - bearing - displayRotation;
			float el = sat.getElevation();
			float az_sin = (float) Math.sin(az*Math.PI/180.0);
			float az_cos = (float) Math.cos(az*Math.PI/180.0);
			// The radius grows linearly from 0 at 90 degrees of elevation to dialRadius at the
			// horizon; sine gives x and minus cosine gives y, so 0 points up and 90 points right.
			// With dialRadius 300, el 30 and az 90, the radius is 200 and the icon lands 200 px
			// right of center.
			float cx = center + dialRadius * az_sin * (90-el) / 90;
			float cy = center - dialRadius * az_cos * (90-el) / 90;
			Bitmap flag = null;

			switch (constellationOf(prn)) {
			case 4:
				flag = bitmapCn;
				break;
			case 3:
				flag = bitmapJp;
				break;
			case 2:
				flag = bitmapRu;
				break;
			case 1:
				flag = bitmapUs;
				break;
			default:
				flag = bitmapUnknown;
				break;
			}

			// A null flag, which comes from an icon size of zero, skips both the icon and its PRN
			// label.
			if (flag != null) {
				// Subtracting half of iconSize centers the icon on the computed point.
				canvas.drawBitmap(flag,cx-(iconSize/2), cy-(iconSize/2), new Paint());

				String strPRN = prn + ""; //get prn
				Rect prnBounds = new Rect();
				satLabelPaint.getTextBounds(strPRN, 0, strPRN.length(), prnBounds);
				int h_prn = prnBounds.bottom - prnBounds.top;

				// The label sits right of the icon, 3/4 of labelOffset (equal to iconSize) from
				// its center, and moves down by half its height to center it vertically.
				canvas.drawText(strPRN, cx + (3*labelOffset / 4), cy+(h_prn/2.0f), satLabelPaint);
			}
		}
	}

	private void initResources() {
		// Drawables are looked up by name at run time, and getIdentifier returns 0 for a name it
		// cannot find.
		skyResId = this.getContext().getResources().getIdentifier("sky_sat", "drawable", this.getContext().getPackageName());
		cnResId = this.getContext().getResources().getIdentifier("satellite_cn", "drawable", this.getContext().getPackageName());
		jpResId = this.getContext().getResources().getIdentifier("satellite_jp", "drawable", this.getContext().getPackageName());
		ruResId = this.getContext().getResources().getIdentifier("satellite_ru", "drawable", this.getContext().getPackageName());
		usResId = this.getContext().getResources().getIdentifier("satellite_us", "drawable", this.getContext().getPackageName());
		xxResId = this.getContext().getResources().getIdentifier("satellite_xx", "drawable", this.getContext().getPackageName());

		typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/compass.ttf");


		orientationSensor = new AzimuthTracker(this.getContext()); 
		// orientationListener is a field initializer, so it already exists here: field
		// initializers run before the constructor body that calls initResources.
		orientationSensor.setListener(orientationListener);
		// This clears the shared status each time a new instance is built.
		gpsStatus = null;

		redStrokePaint = new Paint();
		redStrokePaint.setStrokeWidth(1f);
		redStrokePaint.setColor(0xffff0000);

		ringPaint = new Paint();
		ringPaint.setStrokeWidth(1f);
		ringPaint.setColor(0xff00ff00);
		ringPaint.setStyle(Paint.Style.STROKE);

		whitePaint = new Paint();
		whitePaint.setColor(0xffffffff);

		grayPaint = new Paint();
		grayPaint.setColor(0xff6c6c6c);

		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(0xffffffff);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setTypeface(typeface);


		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(typeface);

		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Paint.Style.FILL);
		markerPaint.setStrokeWidth(0f);

		satLabelPaint = new Paint();
		satLabelPaint.setAntiAlias(true);
		satLabelPaint.setColor(0xff00ff00);
		satLabelPaint.setStyle(Paint.Style.FILL);
		satLabelPaint.setTypeface(typeface);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(0xff00ff00);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeWidth(0f);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}

	protected void start() {
		orientationSensor.start();
		locationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler();

		// A delay of 0 queues refreshTask for a later pass of the current thread's message loop,
		// so it does not run inside start.
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 0);
	}

	protected void stop() { 
		orientationSensor.stop();

		if (handler != null) {
			handler.removeCallbacks(refreshTask);
		}
		// Any failure while removing the status listener is ignored, so the rest of stop still
		// runs.
		if (locationManager != null && gpsStatusListener != null) {
			try {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			} catch (Exception e) {
			}
		}
		// Dropping both lets the next start create new ones.
		handler = null;
		locationManager = null;
	}

	/**
	 * Created along with the view during construction, and stop unregisters it from the location
	 * manager.
	 */
	final GpsStatus.Listener gpsStatusListener = new SatelliteStatusListener(this);

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		start();
		super.onAttachedToWindow();

		// display rotation
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// ROTATION_90 maps to -270, which equals +90 modulo 360; because drawing subtracts
		// displayRotation, it adds 270 degrees for 90, 180 for 180 and 90 for 270.
		switch (windowManager.getDefaultDisplay().getRotation() ) {
		case Surface.ROTATION_0:
			displayRotation = 0f;
			break;
		case Surface.ROTATION_90:
			displayRotation = -270f;
			break;
		case Surface.ROTATION_180:
			displayRotation = -180f;
			break;
		case Surface.ROTATION_270:
			displayRotation = -90f;
			break;
		}	
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The order sets the layering: the grid and dial, painted last, lie over the satellite
		// icons and labels.
		drawRings(canvas);
		drawOverlay(canvas, dialBitmap, 0, 0, lastSize, lastSize);
		drawSatellites(canvas);
		drawGrid(canvas);
		drawCompassDial(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The smaller side defines a square, and the geometry is rebuilt only when that side
		// changes.
		int size = Math.min(width, height);
		if (lastSize != size) {
			lastSize = size;
			center = size / 2;
			// All sizes scale from a 1080-unit reference: for size 540, f is 0.5, dialRadius is
			// 270 - 31.5 - 42.5 = 196, tickStart is 38.5, iconSize is 20, and labelY is 38.5 + 7 +
			// 3.5 + 12.5 = 61.5.
			float f = size / 1080.0f;

			outerMargin = 85f * f;
			innerMargin = 63f * f;
			dialRadius = size / 2.0f - innerMargin - outerMargin;
			tickLength = 14f * f;
			tickStart = innerMargin + tickLength;
			tickStrokeWidth = 3.6f * f;
			titleTextSize = 40f * f;
			markerSize = (outerMargin - tickLength) / 2f;
			iconSize = (int) (40f * f);
			labelTextSize = 25f * f;
			labelY = tickStart + tickLength + tickLength / 2 + labelTextSize;
			labelOffset = iconSize; 
			outerRingRadius = 480f * f;
			middleRingRadius = 465f * f;
			innerRingRadius = 391f * f;

			whitePaint.setStrokeWidth(tickStrokeWidth);
			grayPaint.setStrokeWidth(tickStrokeWidth);
			titlePaint.setTextSize(titleTextSize);
			textPaint.setTextSize(labelTextSize);
			// PRN labels use the icon size as their text size.
			satLabelPaint.setTextSize(labelOffset);
			dialBitmap = loadScaledBitmap(skyResId, size);
			bitmapCn = loadScaledBitmap(cnResId, iconSize);
			bitmapJp = loadScaledBitmap(jpResId, iconSize);
			bitmapRu = loadScaledBitmap(ruResId, iconSize);
			bitmapUs = loadScaledBitmap(usResId, iconSize);
			bitmapUnknown = loadScaledBitmap(xxResId, iconSize);
		}
		// Passing the smaller side's spec for both dimensions makes the view measure as a square.
		if (width < height) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Posted by start and removed by stop.
	 */
	Runnable refreshTask = new RefreshRunnable(this);
	AzimuthUpdateListener orientationListener = new OrientationUpdateListener(this);

	protected IntArrayListener onSatellitesListener;

	/**
	 * Holds only one listener, and a later call replaces the earlier one.
	 */
	public void setOnSatellitesEvent(IntArrayListener listener) {
		onSatellitesListener = listener;
	}

}
