/*
 * Tells a listener when the device comes within a radius of a target waypoint. register or start
 * creates a GpsReceiver for a broadcast action, and each broadcast calls onGpsUpdate, which
 * measures the distance to the target location built in the constructor. unregister or stop
 * detaches the receiver, and a null listener only suppresses callbacks.
 */
package com.soldario.gps.tracking;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;

import com.soldario.gps.test.model.Waypoint;

/**
 * main class to interface with the geofence
 */
public class GpsTracker {

	private Context context;
	private float radius;
	private long intervalMillis;
	private Waypoint target;
	protected TrackerListener listener;
	private GpsReceiver receiver;
	private float lastDistance;
	private long lastNotifyTime;
	private Location targetLocation;

	/**
	 * constructor
	 */
	public GpsTracker(final Context context, final Waypoint target, final float radius, final int intervalMinutes) {
		this.context = context;
		this.target = target;
		this.radius = radius;
		// For example, 5 minutes gives 300000 ms.
		this.intervalMillis = intervalMinutes * 60 * 1000;
		this.lastDistance = -1;
		this.lastNotifyTime = -1;
		this.targetLocation = new Location("GPS");
		// The waypoint holds millionths of a degree, so 52520000 becomes 52.52.
		this.targetLocation.setLatitude((double) target.getLatitudeE6() / 1000000);
		this.targetLocation.setLongitude((double) target.getLongitudeE6() / 1000000);
	}

	final void onGpsUpdate(final double latitude, final double longitude, final int gpsLevel) {
		// only updates with gps level 1 are considered
		if (gpsLevel == 1) {
			final Location currentLocation = new Location("GPS");
			currentLocation.setLatitude(latitude);
			currentLocation.setLongitude(longitude);

			// distanceTo returns metres, so radius is compared in metres.
			lastDistance = targetLocation.distanceTo (currentLocation);
			if (lastDistance <= this.radius) {
		        final long now = System.currentTimeMillis();
				// The first in-radius fix always notifies.
				if (lastNotifyTime == -1 ||
				(now - lastNotifyTime) >= this.intervalMillis) {
					if (listener != null) {
						listener.onTrackerUpdate(this);
					}
				}
				// This is stamped on every in-radius fix, notified or not, so with a 5 minute
				// interval and fixes every minute only the first fix inside notifies.
				lastNotifyTime = now;
			}
		}
	}

	/**
	 * start tracking
	 */
	public void start() {
		this.register();
	}

	/**
	 * set the tracker listener
	 */
	public void setListener(final TrackerListener listener) {
		this.listener = listener;
	}

	/**
	 * stop tracking
	 */
	public void stop() {
		this.unregister();
	}
	/**
	 * register ourselves with Intent to get gps updates
	 */
	public void register() {
		final IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LOCATION");
		this.receiver = new GpsReceiver(this);
		this.context.registerReceiver(this.receiver, filter);
	}

	/**
	 * unregister ourselves from getting gps updates
	 */
	public void unregister() {
		// The field is null after unregister, so repeated stop calls do nothing; an exception from
		// unregisterReceiver is ignored and the field is still cleared.
		if (this.receiver != null) {
			try {
				this.context.unregisterReceiver(this.receiver);
			} catch (Exception ex) { }
			this.receiver = null;
		}
	}

	/**
	 * get the target waypoint
	 */
	public Waypoint getTarget() {
		return this.target;
	}
}
