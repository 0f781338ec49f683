/*
 * Watches one stored point and calls a listener when a broadcast GPS fix falls within a radius of
 * it. The constructor turns the bean's E6 coordinates into a Location. start registers a receiver
 * for the GPS location broadcast, and its onReceive hands latitude, longitude and level to
 * onGpsLocationChange, which measures the distance and decides whether to alert. stop unregisters
 * the receiver, while distance and lastLocationMillis carry over from one fix to the next.
 */
package com.soldario.gps.proximity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.soldario.gps.test.common.Prefs;
import com.soldario.gps.test.db.beans.PointBean;

public class ProximityAlert {

	// FIELDS ///////////////////////////////////////////////////////////////////////////////////////

	private Context           context;
	private PointBean         bean;
	private float             radius;
	private long              millisGap;
	private float             distance;
	private long              lastLocationMillis;
	private Location          location;
	protected OnProximityAlertListener onProximityAlertListener;
	private GpsLocationReceiver gpsLocationReceiver;


	// PUBLIC INTERFACE /////////////////////////////////////////////////////////////////////////////

	public interface OnProximityAlertListener {
		public void onAlert(ProximityAlert proximityAlert);
	}

	public ProximityAlert(Context context, PointBean bean, float radius, int minuteGap) {
		this.context            = context;
		this.bean               = bean;
		this.radius             = radius;
		// The product is computed in int and only then widened, so it holds for minuteGap up to
		// 35791; for example 10 minutes gives 600000 ms.
		this.millisGap          = minuteGap*60*1000;
		// Both -1 values mean "not yet": getDistance returns -1 until a level-1 fix arrives, and a
		// lastLocationMillis of -1 lets the first in-range fix alert at once.
		this.distance           = -1;
		this.lastLocationMillis = -1;
		this.location           = new Location("GPS");
		// Dividing the integer E6 value by the double 1E6 yields degrees, e.g. 45123456 becomes
		// 45.123456.
		this.location.setLatitude(bean.getLatitudeE6().intValue()/1E6);
		this.location.setLongitude(bean.getLongitudeE6().intValue()/1E6);
	}

	public void start() {
		registerGpsLocationReceiver();
	}

	public void stop() {
		unregisterGpsLocationReceiver();
	}	

	// Only fixes with gps level 1 are checked; repeated alerts are suppressed for millisGap
	private void onGpsLocationChange(double lastLatitude, double lastLongitude, int gpsLevel) {
		if(gpsLevel==1) {
			Location lastLocation = new Location("GPS");
			lastLocation.setLatitude(lastLatitude);
			lastLocation.setLongitude(lastLongitude);
			distance = location.distanceTo(lastLocation);
			if(distance<=radius) {
				long curMillis = System.currentTimeMillis();
				if(lastLocationMillis==-1 || (curMillis-lastLocationMillis)>=millisGap) {
					if(onProximityAlertListener!=null) {
						onProximityAlertListener.onAlert(ProximityAlert.this);
					}
				}
				// Updated on every in-range fix, alerted or not, so the gap counts from the latest
				// in-range fix: with a 10-minute gap and a fix inside the radius every minute,
				// only the first fix alerts.
				lastLocationMillis = curMillis;
			}
		}
	}


	// GPS LOCATION RECEIVER ////////////////////////////////////////////////////////////////////////

	public void registerGpsLocationReceiver() {
		IntentFilter gpsLocationFilter = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LOCATION");
		gpsLocationReceiver = new GpsLocationReceiver();
		context.registerReceiver(gpsLocationReceiver,gpsLocationFilter);
	}

	public void unregisterGpsLocationReceiver() {
		if(gpsLocationReceiver!=null) {
			// The catch lets stop run even when the system no longer holds this receiver, and
			// clearing the field afterwards makes further stop calls do nothing.
			try {
				context.unregisterReceiver(gpsLocationReceiver);
			}
			catch(Exception e) {}
			gpsLocationReceiver = null;
		}
	}

	public class GpsLocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra falls back to DEFAULT_LAT_LON, and a missing level to 0, which
			// onGpsLocationChange ignores.
			double latitude = intent.getDoubleExtra(Prefs.INTENT_LATITUDE,Prefs.DEFAULT_LAT_LON);
			double longitude = intent.getDoubleExtra(Prefs.INTENT_LONGITUDE,Prefs.DEFAULT_LAT_LON);
			int gpsLevel = intent.getIntExtra(Prefs.INTENT_GPS_LEVEL,0);
			onGpsLocationChange(latitude,longitude,gpsLevel);
		}
	}


	// GETTERS AND SETTERS //////////////////////////////////////////////////////////////////////////

	public PointBean getBean() {
		return bean;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * After the first level-1 fix this holds the latest distance in meters from
	 * Location.distanceTo, even when that fix lay outside the radius.
	 */
	public float getDistance() {
		return distance;
	}

	public void setOnProximityAlertListener(OnProximityAlertListener onProximityAlertListener) {
		this.onProximityAlertListener = onProximityAlertListener;
	}
}
