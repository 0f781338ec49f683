/*
 * Draws a compass face whose degree ring turns against the current heading, with heading, true
 * heading and magnetic declination printed as text. Attaching to a window starts the azimuth
 * sensor and a location retry task on a Handler, and detaching stops both. onMeasure derives all
 * sizes and radii from the smaller side, scaled from a 1080-pixel reference, and onDraw relies on
 * them having been set. Each onDraw first turns azimuth, display rotation and declination into
 * magnetic and true headings, then paints the layers in order: discs, dial bitmap, ticks, needle,
 * text. The declination and the true-heading choice are kept in the default SharedPreferences.
 */
package com.soldario.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.soldario.sensor.AzimuthTracker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CompassView extends View {
    /**
     * Has 16 points at 22.5° steps plus a repeated "N" at index 16. A heading just under 360°
     * rounds up to that index: (359 + 11.25) / 22.5 = 16.4, which gives 16.
     */
    private static final String[] compassPoints = new String[]{"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N"};
    /**
     * Starts at -1 so the first onMeasure always computes the geometry. drawNeedle also uses it as
     * the full side length.
     */
    private int lastSize = -1;
    /**
     * Offset in degrees added to the azimuth, set from the display rotation when the view
     * attaches.
     */
    private float displayRotation = 0.0f;
    float azimuth = 0.0f;
    /**
     * Null means no declination is known; true heading is then shown as "---" and true-heading
     * mode is refused.
     */
    private Float declination = null;
    /**
     * Both headings are recomputed at the start of each onDraw and stay in [0, 360).
     */
    private Float trueHeading;
    private Float magneticHeading;
    private boolean useTrueHeading;
    private int compassResId;
    private Bitmap dialBitmap;
    private Typeface compassTypeface;
    protected com.soldario.widget.LocationCallback listener;
    private Paint tickPaint;
    private Paint minorTickPaint;
    private Paint tickLabelPaint;
    private Paint majorLabelPaint;
    private Paint markerPaint;
    private Paint headingPaint;
    private Paint cardinalPaint;
    private Paint degreePaint;
    private Paint valuePaint;
    private Paint declinationPaint;
    private Paint needlePaint;
    private Paint circlePaint;
    private float tickLength;
    private float strokeWidth;
    private float tickTextSize;
    private float degreeLabelY;
    private float smallTextSize;
    private float degreeTextRadius;
    private float cardinalTextSize;
    private float degreeTextSize;
    private float headingLabelY;
    private float headingTextY;
    private float declinationLabelY;
    private float declinationTextY;
    private float valueTextSize;
    private float declinationTextSize;
    private float majorLabelSize;
    private float minorLabelSize;
    private int center;
    private float needleLength;
    private float needleTail;
    private float tickStartY;
    private float ringLabelY;
    private float markerSize;
    private float outerRadius;
    private float outerMiddleRadius;
    private float middleRadius;
    private float innerRadius;
    private AzimuthTracker orientationSensor;
    LocationManager locationManager;
    Handler handler;
    private SharedPreferences prefs;
    private float altHeadingLabelY;
    /**
     * These three objects are built with this view. They share its package-visible state: azimuth,
     * latitude, longitude, altitude, handler and locationManager.
     */
    com.soldario.sensor.AzimuthUpdateListener headingListener = new CompassOrientationListener(this);

    Runnable updateTask = new LocationRetryTask(this);
    final LocationListener locationListener = new LocationUpdateListener(this);

    public CompassView(Context context) {
        super(context);
        this.initPaints();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    /**
     * Decodes the resource and scales it to size by size. It returns null for a non-positive size,
     * and drawDial then skips the bitmap.
     */
    private Bitmap loadDial(int resId, int size) {
        Resources mResources =  getContext().getResources();
        Bitmap mCompass =  BitmapFactory.decodeResource(mResources, resId); 

        if (size <= 0) {
            return null;
        }
        Bitmap compass = Bitmap.createScaledBitmap(mCompass, size, size, true);
        return compass;
    }

    /**
     * Converts the absolute value to whole degrees, minutes and seconds, each truncated, and adds
     * E for zero or positive input and W for negative. For example, -12.5 gives 12°30'0"W.
     */
    private static String formatCoordinate(float coordinate) {
        double coord = Math.abs(coordinate);
        int degrees = (int)coord;
        int minutes = (int)((coord - degrees) * 60.0D);
        // The fraction left after whole minutes, turned into seconds by the next line.
        double seconds = (coord - degrees) * 60.0D - minutes;
        seconds *= 60.0D;
        return (new DecimalFormat("##0")).format((long)Math.abs(degrees)) + "\u00b0" + (new DecimalFormat("#0", getDecimalSymbol())).format((long)minutes) + "\'" + (new DecimalFormat("#0", getDecimalSymbol())).format((long)seconds) + "\"" + (coordinate >= 0.0F?"E":"W");
    }
    
    /**
     * Paints four filled discs from largest to smallest, so each smaller one covers the middle of
     * the one before. Reordering them would hide the inner rings.
     */
    private void drawCircles(Canvas canvas)
    {
    	circlePaint.setColor(0xFF252525);
        canvas.drawCircle(center, center, outerRadius, circlePaint);
        circlePaint.setColor(0xFF201A20);
        canvas.drawCircle(center, center, outerMiddleRadius, circlePaint);
        circlePaint.setColor(0xFF242424);
        canvas.drawCircle(center, center, middleRadius, circlePaint);
        circlePaint.setColor(0xFF56575F);
        canvas.drawCircle(center, center, innerRadius, circlePaint);
    }
    
    private void drawHeadingLabel(Canvas canvas, float heading)
    {
    	// Rounds to the nearest of 16 points, e.g. 100° gives (100 + 11.25) / 22.5 = 4.9, which is
    	// index 4, "E". The input must be in [0, 360) to stay inside the array.
    	String headingText = (int)heading + "\u00b0 " + compassPoints[(int) ((heading + 11.25f) / 22.5f)];
        Rect bounds = new Rect();
        cardinalPaint.getTextBounds(headingText, 0, headingText.length(), bounds);
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // Centred horizontally; the baseline sits half the text height plus smallTextSize below
        // the view centre.
        canvas.drawText(headingText, center - width/2.0f, height / 2.0f + center + smallTextSize, cardinalPaint);
    }
    
    /**
     * Lays the text out at the top of a circle of radius degreeTextRadius, then turns the canvas
     * about the centre. A rotation of -90 puts it on the left and 90 on the right.
     */
    private void drawRotatedDegree(Canvas canvas, float bearing, float rotation)
    {
    	String text = (int)bearing + "\u00b0 ";
        Rect bounds = new Rect();
        degreePaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        float x = center - width / 2.0f;
        float y = (center - degreeTextRadius) + height;
        // Save and restore keep this rotation from affecting anything drawn later.
        canvas.save();
        canvas.rotate(rotation, center, center);
        canvas.drawText(text, x, y, degreePaint);
        canvas.restore();
    }
    
    /**
     * Here y is the vertical middle of the text, so the baseline is moved down by half the text
     * bounds height.
     */
    private void drawCenteredText(Canvas canvas, float y, String text, Paint paint)
    {
    	Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        float textX = center - width / 2.0f;
        float textY = y + height / 2.0f;
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * Draws at the origin at the bitmap's own size; the position and size arguments don't change
     * the output. The bitmap was already scaled to lastSize in onMeasure.
     */
    private void drawDial(Canvas canvas, Bitmap dialBitmap, float x, float y, float width, float height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if(dialBitmap != null) {
            canvas.drawBitmap(dialBitmap, 0.0F, 0.0F, paint);
        }
    }

    /**
     * Here y is the baseline, unlike drawCenteredText. The shared headingPaint keeps the color
     * from the last call.
     */
    private void drawColoredText(Canvas canvas, String text, float y, int color) {
        Rect r = new Rect();
        this.headingPaint.getTextBounds(text, 0, text.length(), r);
        int w = r.right - r.left;
        float x = this.center - w / 2.0F;
        this.headingPaint.setColor(color);
        canvas.drawText(text, x, y, this.headingPaint);
    }

    /**
     * Must only run after onDraw has set magneticHeading, since it unboxes it for every degree.
     */
    private void drawTicks(Canvas canvas) {
        for(int i = 0; i < 360; ++i) {
            canvas.save();
            // Turning by i minus the heading brings the current heading's degree to the top. For
            // example, with heading 30 the 30° tick is drawn straight up.
            canvas.rotate(i - this.magneticHeading.floatValue(), this.center, this.center);
            // Multiples of 10 use the bright full-length tick, other even degrees a dim
            // full-length tick, and odd degrees a dim half-length tick.
            if(i % 10 == 0) {
                canvas.drawLine(this.center, this.tickStartY, this.center, this.tickStartY + this.tickLength, this.tickPaint);
            } else if(i % 2 == 0) {
                canvas.drawLine(this.center, this.tickStartY, this.center, this.tickStartY + this.tickLength, this.minorTickPaint);
            } else {
                canvas.drawLine(this.center, this.tickStartY, this.center, this.tickStartY + this.tickLength / 2.0F, this.minorTickPaint);
            }

            if(i % 10 == 0) {
                String degreeText = "" + i;
                Rect degreeBounds = new Rect();
                this.tickLabelPaint.getTextBounds(degreeText, 0, degreeText.length(), degreeBounds);
                float degreeWidth = degreeBounds.right - degreeBounds.left;
                canvas.drawText(degreeText, this.center - degreeWidth / 2.0F, this.degreeLabelY, this.tickLabelPaint);
            }

            if(i % 45 == 0) {
                // Every 45° maps to an eight-point name, e.g. 135 / 22.5 = 6, which is "SE".
                String pointText = compassPoints[(int)(i / 22.5F)];
                float labelSize;
                if(i % 90 == 0) {
                    labelSize = this.majorLabelSize;
                } else {
                    labelSize = this.minorLabelSize;
                }

                if(i == 0 || i == 180) {
                    // N and S use the mean of the two sizes, e.g. (70 + 50) / 2 = 60 at scale 1,
                    // so they fit with the arrowhead markers.
                    labelSize = (this.majorLabelSize + this.minorLabelSize) / 2.0F;
                }

                this.majorLabelPaint.setTextSize(labelSize);
                Rect pointBounds = new Rect();
                this.majorLabelPaint.getTextBounds(pointText, 0, pointText.length(), pointBounds);
                float pointWidth = pointBounds.right - pointBounds.left;
                float pointHeight = pointBounds.bottom - pointBounds.top;
                float textX = this.center - pointWidth / 2.0F;
                float textY = this.ringLabelY + pointHeight / 2.0F;
                if(i == 0 || i == 180) {
                    // Arrowhead marker drawn behind the N and S labels
                    float markerX = this.center;
                    float markerY = textY - pointHeight / 4.5F;
                    // The two lower corners lie 30° (π/6 radians) either side of straight down
                    // from the tip, at markerSize from the marker point.
                    float dx = (float)(this.markerSize * Math.cos(0.5235987755982988D));
                    float dy = (float)(this.markerSize * Math.sin(0.5235987755982988D));
                    Path trianglePath = new Path();
                    trianglePath.moveTo(markerX, markerY - this.markerSize);
                    trianglePath.lineTo(markerX + dx, markerY + dy);
                    // The base curves through a control point a third of markerSize below the
                    // marker point, instead of a straight edge.
                    trianglePath.quadTo(markerX, markerY + this.markerSize / 3.0F, markerX - dx, markerY + dy);
                    trianglePath.close();
                    if(i == 0) {
                        this.markerPaint.setStyle(Paint.Style.FILL);
                        this.markerPaint.setColor(Color.RED);
                        canvas.drawPath(trianglePath, this.markerPaint);
                    } else {
                        this.markerPaint.setStyle(Paint.Style.FILL);
                        // South gets a filled shape with a red outline drawn over it. The paint
                        // style is reset to FILL on the next marker.
                        this.markerPaint.setColor(-11118753);
                        canvas.drawPath(trianglePath, this.markerPaint);
                        this.markerPaint.setStyle(Paint.Style.STROKE);
                        this.markerPaint.setColor(Color.RED);
                        canvas.drawPath(trianglePath, this.markerPaint);
                    }

                    // Moves the N and S letters slightly left and down relative to the marker
                    // shape.
                    textX -= pointWidth / 10.0F;
                    textY += pointHeight / 8.0F;
                }

                canvas.drawText(pointText, textX, textY, this.majorLabelPaint);
            }

            canvas.restore();
        }

    }

    /**
     * Draws four red strokes of needleLength, each starting needleTail in from an edge: top,
     * bottom, right and left.
     */
    private void drawNeedle(Canvas canvas) {
        canvas.drawLine(this.center, this.needleTail, this.center, this.needleTail + this.needleLength, this.needlePaint);
        canvas.drawLine(this.center, this.lastSize - this.needleTail, this.center, this.lastSize - this.needleTail - this.needleLength, this.needlePaint);
        canvas.drawLine(this.lastSize - this.needleTail, this.center, this.lastSize - this.needleTail - this.needleLength, this.center, this.needlePaint);
        canvas.drawLine(this.needleTail, this.center, this.needleTail + this.needleLength, this.center, this.needlePaint);
    }

    public void setOnCompassEvent(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Requires latitude, longitude and altitude to be set first; a null one fails on unboxing.
     * Altitude goes to GeomagneticField in metres, time in epoch milliseconds.
     */
    final void updateDeclination() {
        GeomagneticField field = new GeomagneticField(this.latitude.floatValue(), this.longitude.floatValue(), this.altitude.floatValue(), System.currentTimeMillis());
        this.declination = Float.valueOf(field.getDeclination());
        this.invalidate();
        // commit() writes synchronously, so the value is stored before this method returns.
        SharedPreferences.Editor prefsEd = this.prefs.edit();
        prefsEd.putFloat("compass_declination", this.declination.floatValue());
        prefsEd.commit();
    }

    /**
     * Fixes '.' as the decimal separator whatever the locale; formatCoordinate only prints whole
     * numbers with it.
     */
    private static DecimalFormatSymbols getDecimalSymbol() {
        DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();
        decimalSymbol.setDecimalSeparator('.');
        return decimalSymbol;
    }

    public void toggleTrueHeading() {
        this.useTrueHeading = !this.useTrueHeading;
        if(this.declination == null) {
            // True heading can't be switched on while no declination is known; the forced false
            // value is what gets saved.
            this.useTrueHeading = false;
        }

        SharedPreferences.Editor prefsEd = this.prefs.edit();
        prefsEd.putBoolean("compass_true_heading", this.useTrueHeading);
        prefsEd.commit();
    }

    public boolean isTrueHeading() {
        return this.useTrueHeading;
    }

    /**
     * Filled from outside this class and read only by updateDeclination.
     */
    Double latitude = null;
    Double longitude = null;
    Double altitude = null;
    /**
     * Runs from every constructor. Field initialisers such as headingListener have already run, so
     * the listener passed to the tracker is not null.
     */
    protected void initPaints() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // -99999 is a sentinel meaning no declination was ever saved.
        float savedDeclination = this.prefs.getFloat("compass_declination", -99999.0F);
        this.declination = savedDeclination == -99999.0F?null:Float.valueOf(savedDeclination);
        if(this.declination == null) {
            this.useTrueHeading = false;
        } else {
            // The saved true-heading choice is only honoured when a declination is known.
            this.useTrueHeading = this.prefs.getBoolean("compass_true_heading", false);
        }

        this.orientationSensor = new AzimuthTracker(this.getContext());
        this.orientationSensor.setListener(headingListener);
        
        // The dial drawable is looked up by name at runtime. It is decoded only in onMeasure, once
        // a size is known.
        this.compassResId = this.getContext().getResources().getIdentifier("compass", "drawable", this.getContext().getPackageName());
        this.compassTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/compass.ttf");
        this.needlePaint = new Paint();
        this.needlePaint.setStrokeWidth(1.0F);
        this.needlePaint.setColor(Color.RED);
        this.tickPaint = new Paint();
        this.tickPaint.setColor(Color.WHITE);
        this.minorTickPaint = new Paint();
        this.minorTickPaint.setColor(-9671572);
        this.headingPaint = new Paint();
        this.headingPaint.setAntiAlias(true);
        this.headingPaint.setColor(Color.WHITE);
        this.headingPaint.setStyle(Paint.Style.FILL);
        this.headingPaint.setTypeface(this.compassTypeface);
        this.cardinalPaint = new Paint();
        this.cardinalPaint.setAntiAlias(true);
        this.cardinalPaint.setColor(Color.WHITE);
        this.cardinalPaint.setStyle(Paint.Style.FILL);
        this.cardinalPaint.setTypeface(this.compassTypeface);
        this.degreePaint = new Paint();
        this.degreePaint.setAntiAlias(true);
        this.degreePaint.setColor(Color.WHITE);
        this.degreePaint.setStyle(Paint.Style.FILL);
        this.degreePaint.setTypeface(this.compassTypeface);
        this.valuePaint = new Paint();
        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setColor(Color.WHITE);
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setTypeface(this.compassTypeface);
        this.declinationPaint = new Paint();
        this.declinationPaint.setAntiAlias(true);
        this.declinationPaint.setColor(Color.WHITE);
        this.declinationPaint.setStyle(Paint.Style.FILL);
        this.declinationPaint.setTypeface(this.compassTypeface);
        this.tickLabelPaint = new Paint();
        this.tickLabelPaint.setAntiAlias(true);
        this.tickLabelPaint.setColor(Color.WHITE);
        this.tickLabelPaint.setStyle(Paint.Style.FILL);
        this.tickLabelPaint.setTypeface(this.compassTypeface);
        this.majorLabelPaint = new Paint();
        this.majorLabelPaint.setAntiAlias(true);
        this.majorLabelPaint.setColor(Color.WHITE);
        this.majorLabelPaint.setStyle(Paint.Style.FILL);
        this.majorLabelPaint.setTypeface(this.compassTypeface);
        this.markerPaint = new Paint();
        this.markerPaint.setAntiAlias(true);
        this.markerPaint.setStyle(Paint.Style.FILL);
        this.markerPaint.setStrokeWidth(1.0F);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);
        // Text sizes and tick stroke widths are left unset here and set in onMeasure from the
        // measured size.
        this.circlePaint.setStrokeWidth(0.0F);
    }

    /**
     * Called when the view attaches. The new Handler is bound to the calling thread's Looper, so
     * the retry task runs on that thread.
     */
    protected void startSensors() {
        this.orientationSensor.start();
        this.locationManager = (LocationManager)this.getContext().getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler();
        // Removing first keeps a single copy of the task queued, then it is posted to run on the
        // next loop pass.
        this.handler.removeCallbacks(this.updateTask);
        this.handler.postDelayed(this.updateTask, 0L);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * The null check covers a stop before any start. Clearing both fields makes the next
     * startSensors create fresh ones.
     */
    protected void stopSensors() {
        this.orientationSensor.stop();
        if(this.handler != null) {
            this.handler.removeCallbacks(this.updateTask);
        }

        if(this.locationManager != null && this.locationListener != null) {
            this.locationManager.removeUpdates(this.locationListener);
        }

        this.locationManager = null;
        this.handler = null;
    }

    public Float getDeclination() {
        return this.declination;
    }

    /**
     * Sensors start before the rotation is read; displayRotation is set before the first onDraw
     * uses it.
     */
    @Override
    protected void onAttachedToWindow() {
        this.startSensors();
        super.onAttachedToWindow();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int mRotation = mDisplay.getRotation();        
        switch(mRotation)
        {
        	case Surface.ROTATION_0:
        		displayRotation = 0.0f;
        		break;
        	case Surface.ROTATION_90:
        		// Negative offsets are fine, because onDraw adds 360 before taking the remainder.
        		// For example, azimuth 10 at -270 gives (10 - 270 + 360) % 360 = 100.
        		displayRotation = -270.0f;
        		break;
        	case Surface.ROTATION_180:
        		displayRotation = -180.0f;
        		break;
        	case Surface.ROTATION_270:
        		displayRotation = -90.0f;
        		break;

        }
        
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopSensors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In true-heading mode the sensor value is treated as true heading and the declination is
        // added to get the ring heading. Otherwise the sensor value is the ring heading and true
        // heading is that plus the declination.
        if(this.useTrueHeading && this.declination != null) {
            this.trueHeading = Float.valueOf((this.azimuth + displayRotation + 360.0F) % 360.0F);
            this.magneticHeading = Float.valueOf((this.trueHeading.floatValue() + this.declination.floatValue() + 360.0F) % 360.0F);
        } else {
            this.magneticHeading = Float.valueOf((this.azimuth + displayRotation + 360.0F) % 360.0F);
            // For example, magnetic 350 with declination 15 gives (350 + 15 + 360) % 360 = 5. The
            // added 360 keeps the result non-negative for sums down to -360.
            this.trueHeading = this.declination == null?null:Float.valueOf((this.magneticHeading.floatValue() + this.declination.floatValue() + 360.0F) % 360.0F);
        }

        // Order matters: each layer paints over the ones before it, so text ends up on top of the
        // ring and dial.
        this.drawCircles(canvas);
        this.drawDial(canvas, this.dialBitmap, 0.0F, 0.0F, this.lastSize, this.lastSize);
        this.drawTicks(canvas);
        this.drawNeedle(canvas);
        
        this.drawHeadingLabel(canvas, magneticHeading.floatValue());
        
        // The left label shows the bearing 90° anticlockwise of the heading and the right label
        // the one 90° clockwise, e.g. heading 30 gives 300 on the left and 120 on the right.
        this.drawRotatedDegree(canvas, (magneticHeading.floatValue() + 270) % 360.0F, -90f);        
        this.drawRotatedDegree(canvas, (magneticHeading.floatValue() + 90) % 360.0F, 90f);
          
        // Null true heading means no declination is known, so both value lines show placeholders.
        if(this.trueHeading == null) {
            this.drawCenteredText(canvas, this.headingTextY, "---", this.valuePaint);
            this.drawCenteredText(canvas, this.declinationTextY, "---", this.declinationPaint);
        } else {
        	this.drawCenteredText(canvas, this.headingTextY, this.trueHeading.intValue() + "\u00b0", this.valuePaint);
        	this.drawCenteredText(canvas, this.declinationTextY, formatCoordinate(this.declination.floatValue()), this.declinationPaint);
        }

        // The two heading captions swap text with the mode, and the second one turns red in
        // true-heading mode.
        this.drawColoredText(canvas, this.useTrueHeading?"MAGNETIC HEADING":"TRUE HEADING", this.headingLabelY, Color.WHITE);
        this.drawColoredText(canvas, this.useTrueHeading?"TRUE HEADING":"MAGNETIC HEADING", this.altHeadingLabelY, this.useTrueHeading?Color.RED:Color.WHITE);
        this.drawColoredText(canvas, "MAGNETIC DECLINATION", this.declinationLabelY, Color.WHITE);
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);
        // Geometry and the scaled dial are rebuilt only when the size changes, so repeated measure
        // passes don't decode the bitmap again.
        if(this.lastSize != size) {
            this.lastSize = size;
            this.center = size / 2;
            // All lengths scale from a 1080-pixel reference. For example, size 540 gives scale
            // 0.5, so needleLength 90, needleTail 31.5, tickLength 7 and tickStartY 38.5.
            float scale = size / 1080.0F;
            this.needleLength = 180.0F * scale;
            this.needleTail = 63.0F * scale;
            this.tickLength = 14.0F * scale;
            this.tickStartY = this.needleTail + this.tickLength;
            this.strokeWidth = 3.6F * scale;
            this.tickTextSize = 25.0F * scale;
            // Degree numbers sit below the ticks: tick start, plus one and a half tick lengths,
            // plus the text size.
            this.degreeLabelY = this.tickStartY + this.tickLength + this.tickLength / 2.0F + this.tickTextSize;
            this.smallTextSize = 26.0F * scale;
            this.cardinalTextSize = 80.0F * scale;
            this.degreeTextSize = 40.0F * scale;
            this.degreeTextRadius = 275.0F * scale;
            this.valueTextSize = 74.0F * scale;
            this.headingLabelY = this.center - 232.0F * scale;
            // Each value line sits five sixths of a value text height below its caption.
            this.headingTextY = this.headingLabelY + this.valueTextSize * 5.0F / 6.0F;
            this.declinationTextSize = 60.0F * scale;
            this.majorLabelSize = 70.0F * scale;
            this.minorLabelSize = 50.0F * scale;
            this.ringLabelY = 130.0F * scale + this.needleTail;
            this.markerSize = 80.0F * scale;
            this.altHeadingLabelY = this.center - 56.0F * scale;
            this.declinationLabelY = this.center + 148.0F * scale;
            this.declinationTextY = this.declinationLabelY + this.valueTextSize * 5.0F / 6.0F;
            this.outerRadius = 480.0F * scale;
            this.outerMiddleRadius = 465.0F * scale;
            this.middleRadius = 391.0F * scale;
            this.innerRadius = 296.0F * scale;
            this.tickPaint.setStrokeWidth(this.strokeWidth);
            this.minorTickPaint.setStrokeWidth(this.strokeWidth);
            this.headingPaint.setTextSize(this.smallTextSize);
            this.cardinalPaint.setTextSize(this.cardinalTextSize);
            this.degreePaint.setTextSize(this.degreeTextSize);
            this.valuePaint.setTextSize(this.valueTextSize);
            this.declinationPaint.setTextSize(this.declinationTextSize);
            this.tickLabelPaint.setTextSize(this.tickTextSize);
            // A spec size of 0 gives size 0, so loadDial returns null and no dial is drawn.
            this.dialBitmap = this.loadDial(compassResId, size);
        }

        // Measures square using the smaller spec, matching the size used for the geometry above.
        if(widthSize < heightSize) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }

    }
}
