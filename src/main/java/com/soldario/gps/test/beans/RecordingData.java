/*
 * Accumulates statistics from successive Location fixes: each setLocation call updates elapsed
 * time since construction, running mean and peak speed, and summed distance between consecutive
 * fixes, which the getters expose.
 */
package com.soldario.gps.test.beans;

import android.location.Location;

import java.util.Date;

public class RecordingData {
	private Long startTime;
	private Long elapsedTime;
	private double distance;
	private double minAltitude;
	private double maxAltitude;
	private float  mediumSpeed;
	private float  maxSpeed;
	private int countSpeed;
	private double totSpeed;
	private boolean firstTime;
	private Location oldLocation;

	public RecordingData() {
		startTime = (new Date()).getTime();
		distance = 0;
		firstTime = true;
	}

	public void setLocation(Location location) {
		float currentSpeed = location.getSpeed();
		// The first fix resets the counters and seeds the maximum with its own speed.
		if(firstTime) {
			firstTime  = false;
			countSpeed = 0;
			totSpeed   = 0;
			maxSpeed   = currentSpeed;
			distance   = 0;
			oldLocation = null;
		}
		elapsedTime  = (new Date()).getTime() - startTime;
		countSpeed += 1;
		totSpeed += currentSpeed;
		// Running mean: speeds 2 and 4 give totSpeed 6 over countSpeed 2, so 3.
		mediumSpeed = (float) (totSpeed/ (double) countSpeed);
		if(currentSpeed>maxSpeed) {
			maxSpeed = currentSpeed;
		}

		// The first fix only becomes the reference point; each later fix adds its distance from
		// the previous one.
		if(oldLocation==null) {
			oldLocation = location;
		}
		else {			
			float currentDistance = location.distanceTo(oldLocation);
			distance += currentDistance;
			oldLocation = location;
		}
	}

	public Long getStartTime() {
		return startTime;
	}

	/**
	 * Null until the first setLocation call.
	 */
	public Long getElapsedTime() {
		return elapsedTime;
	}

	public double getDistance() {
		return distance;
	}

	public double getMinAltitude() {
		return minAltitude;
	}

	public double getMaxAltitude() {
		return maxAltitude;
	}

	public float getMediumSpeed() {
		return mediumSpeed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public int getCountSpeed() {
		return countSpeed;
	}
}
