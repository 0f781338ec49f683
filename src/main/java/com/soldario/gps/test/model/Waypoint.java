/*
 * Holds one waypoint's id, time, E6 position, altitude, title, notes, marker color, status,
 * radius, speech and audioFile, each reached through a plain getter and setter with no validation
 * or derived values.
 */
package com.soldario.gps.test.model;

public class Waypoint 
{
	public Long getId()
	{
		return id;
	}
	public void setRadius(Float radius)
	{
		this.radius = radius;
	}
	public void setLatitudeE6(Integer latitudeE6)
	{
		this.latitudeE6 = latitudeE6;
	}
	public void setId(Long id)
	{
		this.id = id;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public Long getTime()
	{
		return time;
	}
	/**
	 * Null until setId is called; the boxed type lets an unsaved waypoint carry no id at all.
	 */
	private Long id;
	public void setLongitudeE6(Integer longitudeE6)
	{
		this.longitudeE6 = longitudeE6;
	}
	public void setTime(Long time)
	{
		this.time = time;
	}
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	public Integer getLatitudeE6()
	{
		return latitudeE6;
	}
	public void setAltitudeE1(Integer altitudeE1)
	{
		this.altitudeE1 = altitudeE1;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public Integer getLongitudeE6()
	{
		return longitudeE6;
	}
	
	public void setMarkerColor(Integer markerColor)
	{
		this.markerColor = markerColor;
	}
	
	public void setAudioFile(String audioFile)
	{
		this.audioFile = audioFile;
	}
	
	public Integer getAltitudeE1()
	{
		return altitudeE1;
	}
	
	public void setSpeech(Integer speech)
	{
		this.speech = speech;
	}
	public String getTitle()
	{
		return title;
	}
	
	public Integer getMarkerColor()
	{
		return markerColor;
	}
	
	public String getNotes()
	{
		return notes;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public Integer getSpeech()
	{
		return speech;
	}
	
	public Float getRadius()
	{
		return this.radius;
	}
	
	public String getAudioFile()
	{
		return audioFile;
	}
	
	/**
	 * Fields without an initializer start as null, so getters such as getTime or getLatitudeE6 can
	 * return null and fail when unboxed into primitives.
	 */
	private Long    time;
	
	private Integer latitudeE6;
	private Integer longitudeE6;
	private Integer altitudeE1;
	private String  title;
	private String  notes;
	private Integer markerColor;
	private String  status;
	/**
	 * Radius defaults to 0.0f, so getRadius returns a number even when no radius was set.
	 */
	private Float   radius = 0.0f;
	/**
	 * Speech is the only field with a non-zero default, 1.
	 */
	private Integer speech = 1;
	/**
	 * Explicitly null, which matches Java's default for an uninitialized reference field.
	 */
	private String  audioFile = null;
}
