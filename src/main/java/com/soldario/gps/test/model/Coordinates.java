/*
 * Holds one position in two independent forms, double latitude/longitude and Integer
 * latitudeE6/longitudeE6, plus Float accuracy and bearing. Each setter writes only its own field,
 * so setting the double form leaves the E6 form unchanged and vice versa.
 */
package com.soldario.gps.test.model;

public class Coordinates 
{
	public Integer getLatitudeE6()
	{
		return latitudeE6;
	}

	public void setAccuracy(Float accuracy)
	{
		this.accuracy = accuracy;
	}

	public void setLatitudeE6(Integer latitudeE6)
	{
		this.latitudeE6 = latitudeE6;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public Integer getLongitudeE6() 
	{
		return longitudeE6;
	}

	public void setBearing(Float bearing)
	{
		this.bearing = bearing;
	}

	public void setLongitudeE6(Integer longitudeE6)
	{
		this.longitudeE6 = longitudeE6;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public Float getAccuracy()
	{
		return accuracy;
	}

	public Float getBearing()
	{
		return bearing;
	}

	/**
	 * The doubles default to 0.0, while the four boxed fields below stay null until set.
	 */
	private double latitude;
	private double longitude;
	private Float accuracy;
	private Float bearing;
	
	private Integer latitudeE6;
	private Integer longitudeE6;
}
