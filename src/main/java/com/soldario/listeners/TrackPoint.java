/*
 * Holds one track position as integer latitude and longitude in E6 form, plus a GPS status code
 * and a type string, all mutable.
 */
package com.soldario.listeners;

public class TrackPoint {
	
	private int gpsStatus;
	private String type;
	
	private int latitudeE6;
	private int longitudeE6;

	public TrackPoint(int latitude, int longitude, int gpsStatus, String type) {
		this.latitudeE6 = latitude;
		this.longitudeE6 = longitude;
		this.gpsStatus = gpsStatus;
		this.type = type;
	}
	public org.osmdroid.util.GeoPoint getGeoPoint(){
		// The osmdroid GeoPoint(int, int) constructor takes E6 coordinates, so the stored values
		// pass through unscaled.
		return new org.osmdroid.util.GeoPoint(this.latitudeE6, this.longitudeE6);
	}
	public int getLatitudeE6() {
		return latitudeE6;
	}
	public int getLongitudeE6() {
		return longitudeE6;
	}
	public int getGpsStatus() {
		return gpsStatus;
	}
	public String getType() {
		return type;
	}
	public void setLatitudeE6(int latitude) {
		this.latitudeE6 = latitude;
	}
	public void setLongitudeE6(int longitude) {
		this.longitudeE6 = longitude;
	}
	public void setGpsStatus(int gpsStatus) {
		this.gpsStatus = gpsStatus;
	}
	public void setType(String type) {
		this.type = type;
	}
}
