/*
 * Holds one row of the details table, with one field per column and the activity ID linking it to
 * its parent activity. Values are only stored and returned; nothing here checks or converts them.
 */
package com.soldario.gps.test.db.beans;

public class DetailBean {
	/**
	 * Values for gpsStatus, which fills the gps_status column.
	 */
	public static final int GPS_STATUS_OFF = 0;
	public static final int GPS_STATUS_ON = 1;


	private Long id;
	private Long activityId;
	private Long time;
	private Integer latitudeE6;
	private Integer longitudeE6;
	private Integer distanceE1;
	private Integer altitudeGpsE1;
	private Integer altitudePsE1;
	private String type;
	/**
	 * This field is a primitive, so a new bean reads 0, the same as GPS_STATUS_OFF. The wrapper
	 * fields start null until they are set.
	 */
	private int gpsStatus;
	/**
	 * This stays null in a new bean, while the details column defaults to 0 for inserts that leave
	 * it out.
	 */
	private Integer sent;


	public Long getId() {
		return id;
	}
	public Long getActivityId() {
		return activityId;
	}
	public Long getTime() {
		return time;
	}
	public Integer getLatitudeE6() {
		return latitudeE6;
	}
	public Integer getLongitudeE6() {
		return longitudeE6;
	}
	public Integer getDistanceE1() {
		return distanceE1;
	}
	public Integer getAltitudeGpsE1() {
		return altitudeGpsE1;
	}
	public Integer getAltitudePsE1() {
		return altitudePsE1;
	}
	public String getType() {
		return type;
	}
	public int getGpsStatus() {
		return gpsStatus;
	}
	public Integer getSent() {
		return sent;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public void setLatitudeE6(Integer latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}
	public void setLongitudeE6(Integer longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
	public void setDistanceE1(Integer distanceE1) {
		this.distanceE1 = distanceE1;
	}
	public void setAltitudeGpsE1(Integer altitudeGpsE1) {
		this.altitudeGpsE1 = altitudeGpsE1;
	}
	public void setAltitudePsE1(Integer altitudePsE1) {
		this.altitudePsE1 = altitudePsE1;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setGpsStatus(int gpsStatus) {
		this.gpsStatus = gpsStatus;
	}
	public void setSent(Integer sent) {
		this.sent = sent;
	}
}
