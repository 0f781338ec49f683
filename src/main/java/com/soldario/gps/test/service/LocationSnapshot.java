/*
 * Holds a copy of one position fix as plain fields and converts to and from
 * android.location.Location. Distances are computed by turning both snapshots back into Location
 * objects and calling Location.distanceTo, so results are in metres. pressureAltitude does not
 * pass through Location in either direction and must be set separately.
 */
package com.soldario.gps.test.service;

import android.location.Location;

public class LocationSnapshot  {

	private double latitude;
    private double longitude;
    private float bearing;
    private float accuracy;
    private float speed;
    private double altitude;
    private double pressureAltitude;
    private long   time;
    
    /**
     * A null location yields a snapshot with every field 0 rather than null.
     */
    public static LocationSnapshot fromLocation ( Location location ) {
    	LocationSnapshot sample = new LocationSnapshot();
    	if ( location != null ) {
    		sample.setTime ( location.getTime() );
    		sample.setLatitude ( location.getLatitude() );
    		sample.setLongitude ( location.getLongitude() );
    		sample.setAltitude ( location.getAltitude() );
    		sample.setBearing ( location.getBearing() );
    		sample.setAccuracy ( location.getAccuracy() );
    		sample.setSpeed ( location.getSpeed() );
    	}
    	return sample;
    }
    
    /**
     * Only latitude and longitude are set on the temporary target; its other fields stay 0.
     */
    public float distanceToDegrees ( double latitude, double longitude ) {
    	LocationSnapshot sample = new LocationSnapshot();
    	sample.setLatitude ( latitude );
    	sample.setLongitude ( longitude );
    	return distanceTo ( sample );
    }

    /**
     * Takes integer millionths of a degree: 45123456 becomes 45.123456 before measuring.
     */
    public float distanceToE6 ( int latitude, int longitude ) {
    	return distanceToDegrees ( latitude/1E6, longitude/1E6 );
    }

    /**
     * A null target gives 0, and any other result passes through Math.abs.
     */
    public float distanceTo ( LocationSnapshot sample ) {
    	float distance = 0f;
		if ( sample != null ) {
			Location location = sample.toLocation();
			distance = Math.abs ( toLocation().distanceTo( location ) );
		}
		return distance;
	}

	public Location toLocation () {
		// The provider string is always "GPS", whichever source produced the fix.
		Location location = new Location("GPS");
		location.setTime ( time );
		location.setLatitude ( latitude );
		location.setLongitude ( longitude );
		location.setAltitude ( altitude );
		location.setBearing ( bearing );
		location.setAccuracy ( accuracy );
		location.setSpeed ( speed );
		return location;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public double getLatitude () {
		return latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setPressureAltitude(double pressureAltitude) {
		this.pressureAltitude = pressureAltitude;
	}
	public double getPressureAltitude() {
		return pressureAltitude;
	}
	public float getBearing() {
		return bearing;
	}
	public float getAccuracy() {
		return accuracy;
	}
	public float getSpeed() {
		return speed;
	}

}
