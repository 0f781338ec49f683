package com.soldario.gps.test.service;

import android.location.Location;

public class GeoPosition {
	private long time;
	private double latitude;
	private double longitude;
	private double altitudeGps;
	private double altitudePs;
	private float distance;
	private float bearing;
	private float accuracy;
	private float speed;

	public static GeoPosition toGeoPosition(Location location) {
		GeoPosition gp = new GeoPosition();
		if (location != null) {
			gp.setTime(location.getTime());
			gp.setLatitude(location.getLatitude());
			gp.setLongitude(location.getLongitude());
			gp.setAltitudeGps(location.getAltitude());
			gp.setBearing(location.getBearing());
			gp.setAccuracy(location.getAccuracy());
			gp.setSpeed(location.getSpeed());
		} 
		return gp;
	}
	
	public Location toLocation() {
		Location location = new Location("GPS");
		location.setTime(time);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitudeGps);
		location.setBearing(bearing);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		return location;
	}
	
	public float distanceTo(int latitudeE6, int longitudeE6) {
		return distanceTo((double) latitudeE6 / 1e6, (double) longitudeE6 / 1e6);
	}
	
	public float distanceTo(double latitude, double longitude) {
		GeoPosition gp = new GeoPosition();
		gp.setLatitude(latitude);
		gp.setLongitude(longitude);
		return distanceTo(gp);
	}
	
	public float distanceTo(GeoPosition endLocation) {
		if (endLocation == null) return 0f;
		Location loc1 = endLocation.toLocation();
		Location loc2 = toLocation();
		return Math.abs(loc2.distanceTo(loc1));
	}
	
	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * @return the altitudeGps
	 */
	public double getAltitudeGps() {
		return altitudeGps;
	}
	/**
	 * @return the altitudePs
	 */
	public double getAltitudePs() {
		return altitudePs;
	}
	/**
	 * @return the distance
	 */
	public float getDistance() {
		return distance;
	}
	/**
	 * @return the bearing
	 */
	public float getBearing() {
		return bearing;
	}
	/**
	 * @return the accuracy
	 */
	public float getAccuracy() {
		return accuracy;
	}
	
	/**
	 * @return the speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @param altitudeGps the altitudeGps to set
	 */
	public void setAltitudeGps(double altitudeGps) {
		this.altitudeGps = altitudeGps;
	}
	/**
	 * @param altitudePs the altitudePs to set
	 */
	public void setAltitudePs(double altitudePs) {
		this.altitudePs = altitudePs;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}
	/**
	 * @param bearing the bearing to set
	 */
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
	/**
	 * @param accuracy the accuracy to set
	 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}


}
