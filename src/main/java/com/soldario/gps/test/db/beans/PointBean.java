/*
 * Holds one row of the points table, plus a distance value that has no points column. It has plain
 * getters and setters and a few field defaults.
 */
package com.soldario.gps.test.db.beans;

public class PointBean {

	/**
	 * Values for status, which is stored in the status TEXT column.
	 */
	public static final String STATUS_NORMAL	= "";
	public static final String STATUS_NEW		= "N";
	public static final String STATUS_MODIFIED	= "M";
	public static final String STATUS_DELETED	= "X";


	private Long id;
	private Long time;
	private Integer latitudeE6;
	private Integer longitudeE6;
	private Integer altitudeE1;
	private String title;
	private Integer markerColor;
	private String notes;
	private String status;
	/**
	 * These defaults apply only to beans made in code: a new bean has radius 0, speech 1 and no
	 * audio file.
	 */
	private Float radius = 0f;
	/**
	 * The points column defaults speech to 0, so a row inserted without it gets 0, not the 1 a new
	 * bean holds.
	 */
	private Integer speech = 1;
	private String audioFile = null;
	/**
	 * No column in the points table matches this field, so it exists only on the bean.
	 */
	private Float distance;


	public Long getId() {
		return id;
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
	public Integer getAltitudeE1() {
		return altitudeE1;
	}
	public String getTitle() {
		return title;
	}
	public Integer getMarkerColor() {
		return markerColor;
	}
	public String getNotes() {
		return notes;
	}
	public String getStatus() {
		return status;
	}
	public Integer getSpeech() {
		return speech;
	}
	public Float getRadius() {
		return radius;
	}
	public String getAudioFile() {
		return audioFile;
	}
	public Float getDistance() {
		return distance;
	}
	public void setId(Long id) {
		this.id = id;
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
	public void setAltitudeE1(Integer altitudeE1) {
		this.altitudeE1 = altitudeE1;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMarkerColor(Integer markerColor) {
		this.markerColor = markerColor;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSpeech(Integer speech) {
		this.speech = speech;
	}
	public void setRadius(Float radius) {
		this.radius = radius;
	}
	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public void setDistance(Float distance) {
		this.distance = distance;
	}
}
