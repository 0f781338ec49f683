/*
 * Carries a coordinate pair, the doubles x and y, and two distances, one from the previous point
 * and one from the start. It only has getters and setters and does no computing.
 */
package com.soldario.gps.test.db.beans;

public class DistanceBean {
	private Integer latitudeE6;
	private Integer longitudeE6;
	/**
	 * The primitives start at 0.0, while the Integer and Float fields start null until they are
	 * set.
	 */
	private double x;
	private double y;
	private Float distanceFromPrev;
	private Float distanceFromStart;

	public Integer getLatitudeE6() {
		return latitudeE6;
	}
	public Integer getLongitudeE6() {
		return longitudeE6;
	}
	public double getX() {
		return x;
	}
	public double getY() {
		return y;
	}
	public Float getDistanceFromPrev() {
		return distanceFromPrev;
	}
	public Float getDistanceFromStart() {
		return distanceFromStart;
	}
	public void setLatitudeE6(Integer latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}
	public void setLongitudeE6(Integer longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
	public void setX(double x) {
		this.x = x;
	}
	public void setY(double y) {
		this.y = y;
	}
	public void setDistanceFromPrev(Float distanceFromPrev) {
		this.distanceFromPrev = distanceFromPrev;
	}
	public void setDistanceFromStart(Float distanceFromStart) {
		this.distanceFromStart = distanceFromStart;
	}
}
