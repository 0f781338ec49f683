/*
 * Plain holder for a segment between two PointXY endpoints, with public mutable fields.
 */
package com.soldario.gps.maps;

public class LineXY {

	public PointXY start;
    public PointXY end;

    public LineXY(PointXY start, PointXY end) {
    	this.start = start;
    	this.end = end;
    }
}
