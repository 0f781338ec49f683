/*
 * Hosts the map view supplied by MapHost inside a LinearLayout, sized as a square whose side is
 * the view's diagonal so it can be rotated without leaving empty corners. dispatchDraw turns the
 * drawing by the azimuth-driven degree, and dispatchTouchEvent maps single-finger touches back
 * through rotatePoint into the square's coordinates before it tracks taps, drags and pinches. Zoom
 * level, autocenter, rotation and map type are kept in shared preferences; the center the user
 * panned to is kept in movedLatitudeE6 and movedLongitudeE6. The package-private fields are shared
 * with DelayedRefresh and the three handler classes, which read and write them directly. Many
 * methods dereference mapHost, which exists only after initialize has run updateMapType.
 */
package com.soldario.gps.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.soldario.gps.test.common.Prefs;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.listeners.FixListener;
import com.soldario.listeners.MapHost;
import com.soldario.listeners.ZoomListener;
import com.soldario.sensor.AzimuthTracker;
import com.soldario.sensor.AzimuthUpdateListener;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MapLayout extends LinearLayout {
	
	private String rotationMode;
	private SharedPreferences prefs;
	MapHost mapHost;
	protected MapLayoutListener layoutListener;
	private AzimuthTracker orientationSensor;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Position of the last fix in microdegrees, that is, degrees times one million.
	 */
	private int currentLatitudeE6, currentLongitudeE6;
	/**
	 * Center the user panned to, also in microdegrees. recenterIfMoved treats
	 * Prefs.DEFAULT_LAT_LON_E6 in either coordinate as unset.
	 */
	private int movedLatitudeE6, movedLongitudeE6;

	private Handler handler = null;
	/**
	 * Set on a single-finger down and cleared when the long-press timer is stopped or fires. At
	 * ACTION_UP it decides whether the touch counts as an item tap.
	 */
	private boolean tapPending = false;
	private boolean rotateEnabled = false;
	private boolean autocenter;
	
	/**
	 * Set by any drag or multi-touch gesture. ACTION_UP and MapScrollHandler then store the new
	 * map center.
	 */
	boolean moved = false;
	int touchX;
	int touchY;
	/**
	 * Side of the square map view in pixels, recomputed in onMeasure. It stays 0 until the first
	 * measure.
	 */
	private int diagonal = 0;
	/**
	 * -1 means no map has been built yet, so the first updateMapType call cannot take the early
	 * return.
	 */
	private int mapTypeIndex = -1;
	/**
	 * initialDegree offsets for the display rotation and is set in onAttachedToWindow. degree is
	 * the map rotation used for drawing and touch mapping, and MapRotationHandler sets it.
	 */
	float initialDegree = 0f;
	float degree = 0f;
	private Runnable longPressTask = new DelayedRefresh(this);
	
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * initialize passes rotationListener to the sensor and updateMapType passes the other two to
	 * MapHost.
	 */
	FixListener tapListener = new MapTapListener(this);
	ZoomListener moveListener = new MapScrollHandler(this);
	AzimuthUpdateListener rotationListener = new MapRotationHandler(this);
	
	public MapLayout(Context context) {
		super(context);
		initialize(context);
	}

	public MapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The Handler binds to the looper of the constructing thread, where the long-press task later
	 * runs. updateMapType comes last because it reads prefs and creates mapHost.
	 */
	private void initialize(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		orientationSensor = new AzimuthTracker(context);
		orientationSensor.setListener(rotationListener);
		handler = new Handler();
		loadAutocenter();
		updateMapType();
	}

	/**
	 * Rotates a point around the view center and shifts it into the coordinates of the enlarged map.
	 * @param point the point's x and y coordinates
	 * @param rotation rotation in degrees
	 */
	private void rotatePoint(float[] point, float rotation) {
		// How far the square map extends past the view on each side. A 300 by 400 view has
		// diagonal 500, which gives diffx 100 and diffy 50.
		float diffx = (diagonal - viewWidth) * 0.5f;
		float diffy = (diagonal - viewHeight) * 0.5f;
		
		final float pointX = point[0];
		final float pointY = point[1];
		
		final int centerX = getWidth()/2;
		final int centerY = getHeight()/2;
		
		float radians = (float)(Math.PI * rotation / 180);
		float sinOfAngle = (float)Math.sin(radians);
		float cosOfAngle = (float)Math.cos(radians);
		float translatedX = (pointX - centerX);
		float translatedY = (pointY - centerY);
		
		// A plain 2D rotation about the view center, then a shift into square coordinates. At 90
		// degrees, a point 10 pixels right of center becomes 10 pixels below center, plus diffx
		// and diffy.
		point[0] = centerX + (((translatedX * cosOfAngle) - (translatedY * sinOfAngle))) + diffx;
		point[1] = centerY + ((translatedX * sinOfAngle) + (translatedY * cosOfAngle)) + diffy;
	}

	/**
	 * DelayedRefresh calls this after a long press. Only layer type 1 is projected to coordinates;
	 * for other layers the listener still receives Prefs.DEFAULT_LAT_LON_E6 for both values.
	 */
	final void notifyTap(int x, int y) {
		if (layoutListener != null) {
			int lat = Prefs.DEFAULT_LAT_LON_E6, lon = Prefs.DEFAULT_LAT_LON_E6;
			switch (mapHost.getLayerType()) {
				case 1:
					IGeoPoint projection = ((MapView) mapHost.getMapView()).getProjection().fromPixels(x, y);
					lat = projection.getLatitudeE6();
					lon = projection.getLongitudeE6();
					break;
			}
			layoutListener.onTapLocation(lat, lon);
		}
	}

	/**
	 * Unlike notifyTap, this returns without notifying when either coordinate is still the
	 * default. Only a projected point reaches the listener, wrapped in a new Waypoint with
	 * showAllWayPoints set to true.
	 */
	private void notifyItemAt(int x, int y) {
		int lat = Prefs.DEFAULT_LAT_LON_E6, lon = Prefs.DEFAULT_LAT_LON_E6;
		switch (mapHost.getLayerType()) {
			case 1:
				IGeoPoint projection = ((MapView) mapHost.getMapView()).getProjection().fromPixels(x, y);
				lat = projection.getLatitudeE6();
				lon = projection.getLongitudeE6();
				break;
		}

		if (lat == Prefs.DEFAULT_LAT_LON_E6 || lon == Prefs.DEFAULT_LAT_LON_E6)
			return;

		Waypoint item = new Waypoint();
		item.setLatitudeE6(lat);
		item.setLongitudeE6(lon);

		if (layoutListener != null) {
			layoutListener.onItemTapped(item, true);
		}
	}

	/**
	 * Keeps the center in memory only; saveMovedPosition persists it.
	 */
	final void saveMapCenter() {
		int[] coordinates = getMapCenterCoordinates();
		movedLatitudeE6 = coordinates[0];
		movedLongitudeE6 = coordinates[1];
	}

	private void startLongPressTimer() {
		tapPending = true;
		// create new event
		handler.removeCallbacks(longPressTask);
		// Removing the old task first leaves at most one pending task. It fires after 1000 ms
		// unless stopLongPressTimer runs first.
		handler.postDelayed(longPressTask, 1000);
	}

	final void stopLongPressTimer() {
		tapPending = false;
		handler.removeCallbacks(longPressTask);
	}

    public void updateMapType() {
        String mapTypeId = prefs.getString("map_type", Prefs.DEFAULT_MAP_TYPE);
        
		// A stored value of ONIK is replaced by the default and written back, so later calls see
		// the default.
		if (mapTypeId.equals("ONIK")) {
			mapTypeId = Prefs.DEFAULT_MAP_TYPE;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit();
			editor.putString("map_type", mapTypeId);
			editor.commit();
		}
        
        // fallback when the stored map type is unknown
        int index = 13;
        
        // Matches the stored id against column 0 of each tileSourceNames row. With no match, index
        // stays 13.
        for (int i = 0; i < MapHost.tileSourceNames.length; i++) {
            if (mapTypeId.equals(MapHost.tileSourceNames[i][0])) {
                index = i;
                break;
            }
        }
        
        // An unchanged map type keeps the existing MapHost and view; any other index rebuilds
        // both.
        if (mapTypeIndex != -1 && mapTypeIndex == index)
        	return;
        
        mapTypeIndex = index;
        mapHost = new MapHost(this.getContext());
        mapHost.setMapSourceId(index);
        mapHost.setMarkerListener(tapListener);
        mapHost.setMapListener(moveListener);
        enableMap();
        enableTouchControls();
        disableZoomControls();
        restoreZoomLevel();
        removeAllViews();
        this.removeAllViewsInLayout();
        // The map view is detached from any previous parent before it is added here. A failing
        // addView is ignored, so the overlays are still installed.
        ViewGroup viewParent = (ViewGroup) mapHost.getMapView().getParent();
        if (viewParent != null) {
            viewParent.removeAllViews();
            viewParent.removeAllViewsInLayout();
        }
        try {
            this.addView(mapHost.getMapView());
        } catch (Exception ex) {
            // Exception: The specified child already has a parent. You must call
            // removeView() on the child's parent first.
        }

        mapHost.addPathOverlays();
        mapHost.showLocationOverlay();
    }

	/**
	 * Set the moved location latitude and longitude to the given values
	 */
	public void setMovedPosition(int latitudeE6, int longitudeE6) {
		this.movedLatitudeE6 = latitudeE6;
		this.movedLongitudeE6 = longitudeE6;
	}

    /**
     * Center on the given location with the given animation
     */
    public void centerOn(int latitudeE6, int longitudeE6, int animate) {
    	// Reapplies the saved zoom before moving. animate 0 jumps straight to the center; any
    	// other value animates to it.
    	restoreZoomLevel();
    	clearMapAnimation();
    	
        GeoPoint center = new GeoPoint(latitudeE6, longitudeE6);
        
        if (animate == 0) 
        	((MapView) mapHost.getMapView()).getController().setCenter(center);
        else {
        	((MapView) mapHost.getMapView()).getController().animateTo(center);
        }
    }

	public void updateLocation(LocationSnapshot location, int stateFlag) {
		// Fixes passed here always animate when the map follows them.
		updateLocationAndCenter(location, stateFlag, 1);
	}
	
	public void updateLocationAndCenter(LocationSnapshot location, int stateFlag, int animated) {

		if (location != null) {
			// The int cast truncates toward zero: a latitude of 12.3456789 gives 12345678.
			int newLatitudeE6 = (int) (location.getLatitude() * 1E6);
			int newLongitudeE6 = (int) (location.getLongitude() * 1E6);
			float accuracy = location.getAccuracy();
			
			mapHost.setLocation(newLatitudeE6, newLongitudeE6, accuracy, stateFlag);
			
			currentLatitudeE6 = newLatitudeE6;
			currentLongitudeE6 = newLongitudeE6;
			
			// The overlay position is updated either way. Only with autocenter on does the moved
			// position follow the fix, get persisted and recenter the map.
			if (autocenter) {
				movedLatitudeE6 = newLatitudeE6;
				movedLongitudeE6 = newLongitudeE6;
				UnitFormat.saveMovedLocation(this.getContext(), movedLatitudeE6, movedLongitudeE6);
				centerOn(newLatitudeE6, newLongitudeE6, animated);
			}
		}
	}

    public void setRotateEnabled(boolean enabled) {
    	rotateEnabled = enabled;
        
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean("rotate_map", enabled);
    	editor.commit();
    	
    	// Disabling resets the rotation at once rather than waiting for a sensor update.
    	// updateRotation then rereads rotate_map and stops the sensor.
    	if (!enabled) {
    		degree = 0f;
    		mapHost.setRotation(0f, 0f);
    	}
    	
    	updateRotation(); // update the orientation sensor
    }

	public void restoreMovedPosition() {
		int[] m = UnitFormat.movedLocation(getContext());
		movedLatitudeE6 = m[0];
		movedLongitudeE6 = m[1];
	}

	public void saveMovedPosition() {
		UnitFormat.saveMovedLocation(getContext(), movedLatitudeE6, movedLongitudeE6);
	}

    public void recenterIfMoved() {
    	// Skips recentering while either moved coordinate is the unset default. This recentering
    	// does not animate.
    	if (movedLatitudeE6 != Prefs.DEFAULT_LAT_LON_E6 && movedLongitudeE6 != Prefs.DEFAULT_LAT_LON_E6){
    		clearMapAnimation();
    		centerOn(movedLatitudeE6, movedLongitudeE6, 0);
    	}
    }

	@Override
	protected void
	dispatchDraw(Canvas canvas) {
		
		// Shifts the canvas so the square's center lands on the view's center, then rotates by
		// -degree around that center. save and restore keep this transform from reaching any
		// drawing after the children.
		float diffx = (diagonal - viewWidth) * 0.5f;
		float diffy = (diagonal - viewHeight) * 0.5f;
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		canvas.translate(-diffx, -diffy);
		canvas.rotate(-degree, diagonal * 0.5f, diagonal * 0.5f);
		
		super.dispatchDraw(canvas);
		
		canvas.restore();
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Do we need to apply the rotation to the events?
		boolean clickable = true;
		boolean needsTransform;
        
		// Only layer type 1 can switch the transform off, through a MapView that is not clickable.
		// Every other layer type is transformed.
		switch (mapHost.getLayerType()) {
        case 1:
			clickable = ((MapView) mapHost.getMapView()).isClickable();
            break;
		}
		
		needsTransform = clickable;

		if (!needsTransform) {
			return super.dispatchTouchEvent(event);
		}

		if (event.getPointerCount() == 1) {
			// single touch: map the point into the rotated map
			float[] point = new float[2];
			point[0] = event.getX();
			point[1] = event.getY();
			// Rotating by +degree undoes the -degree applied in dispatchDraw, so the map receives
			// the point in its own unrotated square. The rebuilt event below carries just this one
			// pointer.
			rotatePoint(point, degree);
			
			// No multitouch 
			event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), point[0],
			point[1], event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(),
			event.getDeviceId(), event.getEdgeFlags());
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Stored in square coordinates, ready for projection by notifyTap and
					// notifyItemAt.
					touchX = (int) point[0];
					touchY = (int) point[1];
					startLongPressTimer();
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag cancels the tap, turns autocenter off and persists that, stores and
					// persists the new center, and tells the listener.
					stopLongPressTimer();
					moved = true;
					setAutocenter(false);
					saveAutocenter();
					this.saveMapCenter();
					this.saveMovedPosition();
					if (layoutListener != null) {
						layoutListener.onMapMoved();
					}
					break;
				case MotionEvent.ACTION_UP:
					// stopLongPressTimer clears tapPending, so the flag is saved and restored
					// around the call. It is still true only if the finger lifted before the
					// one-second timer fired, which makes this a short tap.
					boolean notify = this.tapPending;
					stopLongPressTimer();
					this.tapPending = notify;
					
					if (moved) {
						this.saveMapCenter();
						this.saveMovedPosition();
						
					}
					if (this.tapPending) {
						notifyItemAt(touchX, touchY);
					}
					// Every single-finger release saves and reports the zoom and refreshes the
					// map, whether or not the map moved.
					this.saveZoomLevel();
					this.notifyZoomChanged();
					
					this.mapHost.setZoomLevel(this.getCurrentZoomLevel());
					
					this.mapHost.refreshMap();
					
					break;
			}
			return super.dispatchTouchEvent(event);
		} else {
			// multi touch means scrolling
			stopLongPressTimer(); // cancel the pending tap
			// Autocenter is turned off here but, unlike a single-finger drag, not persisted.
			moved = true;
			setAutocenter(false);
			switch (event.getAction()) {
				case MotionEvent.ACTION_POINTER_2_DOWN:
					// the centre to keep through the gesture
					this.saveMapCenter();
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_3_UP:
					// Dispatching first lets the map apply the gesture. The zoom is then saved and
					// the map recentered on the center stored at the second-pointer down.
					boolean retval = super.dispatchTouchEvent(event);
					this.saveZoomLevel();
					this.notifyZoomChanged();
					this.recenterIfMoved();
					return retval;
			}
			return super.dispatchTouchEvent(event);
		}
	}

    public void enableMap() {
		switch (mapHost.getLayerType()) {
	    	case 1:
				((MapView) mapHost.getMapView()).setEnabled(true);
	    		break;
		}
    }

    public void enableTouchControls() {
		switch (mapHost.getLayerType()) {
	    	case 1:
				((MapView) mapHost.getMapView()).setClickable(true);
				((MapView) mapHost.getMapView()).setMultiTouchControls(true);
	    		break;
		}
    }

    public void disableZoomControls() {
		switch (mapHost.getLayerType()) {
	    	case 1:
				((MapView) mapHost.getMapView()).setBuiltInZoomControls(false);
	    		break;
		}
    }

    public boolean getAutocenter() {
        return autocenter;
    }

    public int getCurrentZoomLevel() {
        return mapHost.getZoomLevel();
    }

    public float getDegree() {
        return degree;
    }

	public float getHorizontalDistance() {

		float distance = 0;

		// Returns 0 until the view has been measured. After that it returns the distance in meters
		// between the left and right edges at mid-height, from Location.distanceTo.
		if (this.viewWidth != 0 && viewHeight != 0) {
			int w = viewWidth;
			int h = viewHeight / 2;

			IGeoPoint p1 = ((MapView) mapHost.getMapView()).getProjection().fromPixels(0, h);
			IGeoPoint p2 = ((MapView) mapHost.getMapView()).getProjection().fromPixels(w, h);
			
			int x1 = p1.getLatitudeE6();
			int y1 = p1.getLongitudeE6();
			int x2 = p2.getLatitudeE6();
			int y2 = p2.getLongitudeE6();
			
			Location l1 = new Location("L1");
			Location l2 = new Location("L2");
			
			l1.setLatitude(x1 / 1E6);
			l1.setLongitude(y1 / 1E6);
			l2.setLatitude(x2 / 1E6);
			l2.setLongitude(y2 / 1E6);
	
			distance = l1.distanceTo(l2);
		}
		
		return distance;
	}

    public int[] getMapCenterCoordinates() {

		// The map view is the diagonal-sized square, so its center is half the diagonal: 250 for a
		// 300 by 400 view.
		int xCenter = (int) (diagonal * 0.5f);
		int yCenter = (int) (diagonal * 0.5f);

		IGeoPoint center = ((MapView) mapHost.getMapView()).getProjection().fromPixels(xCenter, yCenter);

		return new int[] {
				center.getLatitudeE6(), center.getLongitudeE6()
		};
	}

    public String getMapName() {
        return MapHost.tileSourceNames[mapHost.getSourceId()][1];
    }

    public int getMaxZoomLevel() {
    	return ((MapView) mapHost.getMapView()).getMaxZoomLevel();
    }

    public int getMovedLatitudeE6() {
        return movedLatitudeE6;
    }

    public int getMovedLongitudeE6() {
        return movedLongitudeE6;
    }

    public MapHost getMapHost() {
    	return mapHost;
    }

    public void restoreZoomLevel() {
    	// Falls back to Prefs.DEFAULT_ZOOM_LEVEL when no zoom has been saved.
    	int zoomLevel = prefs.getInt("zoom_level", Prefs.DEFAULT_ZOOM_LEVEL);
    	mapHost.setZoomLevel(zoomLevel);
    }
    
    public void saveZoomLevel() {
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("zoom_level", getCurrentZoomLevel());
    	editor.commit();
    }
    
    public void notifyZoomChanged() {
    	if (layoutListener != null)
			layoutListener.onZoomChanged(getCurrentZoomLevel(), getMaxZoomLevel());
    }

    public void resetMap() {
    	mapHost.clearAnchor();
    }

	public void loadAutocenter() {
		this.autocenter = prefs.getBoolean("map_autocenter", true);
	}

	public void saveAutocenter() {
		UnitFormat.saveAutocenter(getContext(), autocenter);
	}

	public void clearMapAnimation() {
		switch (mapHost.getLayerType()) {
			case 1:
    			((MapView) mapHost.getMapView()).setAnimationCacheEnabled(false);
                ((MapView) mapHost.getMapView()).clearAnimation();
                ((MapView) mapHost.getMapView()).clearDisappearingChildren();
				break;
		}
	}

	public void invalidateMap() {
		switch (mapHost.getLayerType()) {
			case 1:
    			((MapView) mapHost.getMapView()).invalidate();
				break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// onDetachedFromWindow drops the sensor, so a reattached layout needs a new one before
		// updateRotation starts or stops it.
		if (orientationSensor == null) {
			// attached again after a detach, which released the sensor
			orientationSensor = new AzimuthTracker(getContext());
			orientationSensor.setListener(rotationListener);
		}
		this.updateRotation();
		
		super.onAttachedToWindow();
		
		WindowManager winManager;
		winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int updatedOrientation = winManager.getDefaultDisplay().getRotation();
		
		// initialDegree offsets the azimuth for the screen rotation: 90 gives -270, 270 gives -90
		// and 180 gives -180.
		switch (updatedOrientation) {
			case Surface.ROTATION_90:
				initialDegree = -270f;
				break;
			case Surface.ROTATION_270:
				initialDegree = -90f;
				break;
			case Surface.ROTATION_180:
				initialDegree = -180f;
				break;
			case Surface.ROTATION_0:
				initialDegree = 0f;
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The sensor is stopped and released here; onAttachedToWindow creates a new one.
		orientationSensor.stop();
		orientationSensor = null;
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean sizeChanged = false;

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The map view is laid out as a square whose side is the view's diagonal, so a rotated map
		// still covers the corners. A 300 by 400 view gives a side of 500.
		int dia = (int) Math.hypot(w, h);
		
		if (viewWidth != w || viewHeight != h || diagonal != dia) {
			viewWidth = w;
			viewHeight = h;
			diagonal = dia;
			sizeChanged = true;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dia, dia);
			
			switch (mapHost.getLayerType()) {
		    	case 1:
					((MapView) mapHost.getMapView()).setLayoutParams(params);
		    		break;
			}
			
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The listener is told about the size only after the superclass has measured, and only
		// when the width, height or diagonal changed.
		if (layoutListener != null) {
			if (sizeChanged) {
				layoutListener.onSizeChanged(viewWidth, viewHeight);
			}
		}
	}

    public void updateRotation() {
        rotateEnabled = prefs.getBoolean("rotate_map", false);
        rotationMode = prefs.getString("map_rotation", "AUTO");
        
        boolean isCompassUsed = rotationMode.equals("COM");

        // The sensor runs only when rotate_map is on and either the mode is COM, or the mode is
        // AUTO and the tracking state is neither 0 nor 2.
        boolean isTracking = (GpsService.getTrackingState() == 0 || GpsService.getTrackingState() == 2);
        boolean isMagActive = isCompassUsed || (rotationMode.equals("AUTO") && !isTracking);

        if (rotateEnabled && isMagActive) {
        	orientationSensor.start();
        }
        else {
        	orientationSensor.stop();
        }
    }
    
    public boolean isRotateEnabled() {
    	return rotateEnabled;
    }

    public void setAutocenter(boolean enable) {
    	this.autocenter = enable;
    }
    
    public void setOnMapLayoutListener(MapLayoutListener listener) {
    	this.layoutListener = listener;
    }
}
