/*
 * Holds the summary of one recorded activity: identity, title and notes, start, end and total
 * times, start and end positions, distance and speed figures, two parallel sets of altitude
 * statistics (the Gps and Ps fields), and color, units and sent values. Every method either stores
 * its argument in one field or returns one field. Nothing is computed, checked or updated across
 * fields, so totalTime stays whatever was last set and is not derived from startTime and endTime.
 * Callers fill the object through setters in any order and read it back through getters.
 */
package com.soldario.gps.test.model;

public class Activity2
{
	public Long getId()
	{
		return id;
	}
	/**
	 * Left null until setId is called, unlike most fields here, which start with a non-null
	 * default.
	 */
	private Long id;
	
	/**
	 * Returns the Integer box itself; since the setter accepts null, unboxing the result into an
	 * int can throw NullPointerException.
	 */
	public Integer getNumPoints()
	{
		return numPoints;
	}
	private Integer numPoints = 0;
	
	public void setNumPoints(Integer numPoints)
	{
		this.numPoints = numPoints;
	}
	public void setId(Long id)
	{
		this.id = id;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setHasPressureSensor(boolean hasPressureSensor)
	{
		this.hasPressureSensor = hasPressureSensor;
	}
	public String getTitle()
	{
		return title;
	}
	private String title = "";
	
	public void setStartLatitudeE6(Integer startLatitudeE6)
	{
		this.startLatitudeE6 = startLatitudeE6;
	}
	public void setStartTime(Long startTime)
	{
		this.startTime = startTime;
	}
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	public String getNotes()
	{
		return notes;
	}
	private String notes = "";
	
	/**
	 * Start, end and total times all default to 0L rather than null, so a fresh instance reports
	 * zero timing until the setters are used.
	 */
	private Long startTime = 0L;
	
	public void setStartLongitudeE6(Integer startLongitudeE6)
	{
		this.startLongitudeE6 = startLongitudeE6;
	}
	public void setEndTime(Long endTime)
	{
		this.endTime = endTime;
	}
	private Long endTime = 0L;
	private Long totalTime = 0L;
	
	public void setEndLatitudeE6(Integer endLatitudeE6)
	{
		this.endLatitudeE6 = endLatitudeE6;
	}
	public void setTotalTime(Long totalTime)
	{
		this.totalTime = totalTime;
	}
	public Long getStartTime()
	{
		return startTime;
	}
	public void setEndLongitudeE6(Integer endLongitudeE6)
	{
		this.endLongitudeE6 = endLongitudeE6;
	}
	public Long getEndTime()
	{
		return endTime;
	}
	/**
	 * The four position fields default to null, so their getters return null until set, which
	 * keeps an unset position distinct from a stored 0.
	 */
	private Integer startLatitudeE6 = null;
	private Integer startLongitudeE6 = null;
	private Integer endLatitudeE6 = null;
	private Integer endLongitudeE6 = null;
	
	public void setDistanceE1(Integer distanceE1)
	{
		this.distanceE1 = distanceE1;
	}
	public Long getTotalTime()
	{
		return totalTime;
	}
	public void setAvgSpeedE1(Integer avgSpeedE1)
	{
		this.avgSpeedE1 = avgSpeedE1;
	}
	public Integer getStartLatitudeE6()
	{
		return startLatitudeE6;
	}
	public void setMaxSpeedE1(Integer maxSpeedE1)
	{
		this.maxSpeedE1 = maxSpeedE1;
	}
	public Integer getStartLongitudeE6()
	{
		return startLongitudeE6;
	}
	public void setMinAltitudeGpsE1(Integer minAltitudeGpsE1)
	{
		this.minAltitudeGpsE1 = minAltitudeGpsE1;
	}
	public Integer getEndLatitudeE6()
	{
		return endLatitudeE6;
	}
	public void setMaxAltitudeGpsE1(Integer maxAltitudeGpsE1)
	{
		this.maxAltitudeGpsE1 = maxAltitudeGpsE1;
	}
	public Integer getEndLongitudeE6()
	{
		return endLongitudeE6;
	}
	public void setUpAltitudeGpsE1(Integer upAltitudeGpsE1)
	{
		this.upAltitudeGpsE1 = upAltitudeGpsE1;
	}
	public Integer getDistanceE1()
	{
		return distanceE1;
	}
	public void setDnAltitudeGpsE1(Integer dnAltitudeGpsE1)
	{
		this.dnAltitudeGpsE1 = dnAltitudeGpsE1;
	}
	public Integer getAvgSpeedE1()
	{
		return avgSpeedE1;
	}
	public void setMinAltitudePsE1(Integer minAltitudePsE1)
	{
		this.minAltitudePsE1 = minAltitudePsE1;
	}
	public Integer getMaxSpeedE1()
	{
		return maxSpeedE1;
	}
	public void setMaxAltitudePsE1(Integer maxAltitudePsE1)
	{
		this.maxAltitudePsE1 = maxAltitudePsE1;
	}
	/**
	 * Backed by a primitive boolean, so unlike the Integer getters this one never returns null;
	 * the default is false.
	 */
	public boolean getHasPressureSensor()
	{
		return hasPressureSensor;
	}
	public void setUpAltitudePsE1(Integer upAltitudePsE1)
	{
		this.upAltitudePsE1 = upAltitudePsE1;
	}
	public Integer getMinAltitudeGpsE1()
	{
		return minAltitudeGpsE1;
	}
	public void setDnAltitudePsE1(Integer dnAltitudePsE1)
	{
		this.dnAltitudePsE1 = dnAltitudePsE1;
	}
	public Integer getMaxAltitudeGpsE1()
	{
		return maxAltitudeGpsE1;
	}
	public void setColor(Integer color)
	{
		this.color = color;
	}
	
	public Integer getUpAltitudeGpsE1()
	{
		return upAltitudeGpsE1;
	}
	public void setUnits(Integer units)
	{
		this.units = units;
	}
	public Integer getDnAltitudeGpsE1()
	{
		return dnAltitudeGpsE1;
	}
	public void setSent(Integer sent)
	{
		this.sent = sent;
	}
	public Integer getMinAltitudePsE1()
	{
		return minAltitudePsE1;
	}

	public Integer getMaxAltitudePsE1()
	{
		return maxAltitudePsE1;
	}
	
	public Integer getUpAltitudePsE1()
	{
		return upAltitudePsE1;
	}
	
	public Integer getDnAltitudePsE1()
	{
		return dnAltitudePsE1;
	}
	
	public Integer getColor()
	{
		return color;
	}
	
	public Integer getUnits()
	{
		return units;
	}
	
	public Integer getSent()
	{
		return sent;
	}
	
	private Integer distanceE1		= 0;
	private Integer avgSpeedE1		= 0;
	private Integer maxSpeedE1 		= 0;
	private boolean hasPressureSensor = false;
	
	/**
	 * Minimum starts at 99999 and maximum at -99999, so until both are set the pair forms an
	 * inverted range with min greater than max.
	 */
	private Integer minAltitudeGpsE1 =  99999;
	private Integer maxAltitudeGpsE1 = -99999;

	/**
	 * The Ps set mirrors the Gps set with the same inverted defaults; hasPressureSensor is stored
	 * separately and does not gate setting or reading these fields.
	 */
	private Integer minAltitudePsE1  =  99999;
	private Integer maxAltitudePsE1  = -99999;
	
	/**
	 * Up and down totals start at zero, unlike the min/max pairs above.
	 */
	private Integer upAltitudeGpsE1 = 0;
	private Integer dnAltitudeGpsE1 = 0;
	private Integer upAltitudePsE1 = 0;
	private Integer dnAltitudePsE1 = 0;
	
	/**
	 * Color, units and sent default to 0, and their setters store any value, including null,
	 * without a range check.
	 */
	private Integer color = 0;
	private Integer units = 0;
	private Integer sent = 0;
}
