/*
 * Holds long x and y, given directly or as the first two array entries.
 */
package com.soldario.gps.maps;

public class PointXY
{
	public long x;
	public long y;
	
	public PointXY(long[] xypos)
	{
		x = xypos[0];
		y = xypos[1];
	}
	
	public PointXY(long x, long y)
	{
		this.x = x;
		this.y = y;
	}
}
