package com.soldario.gps.test.geodesy;

import android.location.Location;

import com.soldario.gps.maps.LongPair;
import com.soldario.gps.maps.PointPair;
import com.soldario.gps.test.model.Coordinates;

import java.util.List;

public class PolygonUtils {

  /**
   * Checks that the area described by the given list of Coordinates is free
   * from self-intersections and computes its area.
   *
   * @param coordinates a list of Coordinates describing the polygon in order
   * @return The area as computed by polygonArea, -1 if invalid (fewer than 3 coordinates)
   * or -2 if self-intersecting
   */
  public static double checkedArea(List<Coordinates> coordinates) {
    if (coordinates.size() > 2) {
	  // Exclude self-intersection by fully checking each line segment
	  int[][] vertices = new int[coordinates.size() + 1][2];
	  for (int i = 0; i < coordinates.size(); i++) {
		vertices[i][0] = coordinates.get(i).getLatitudeE6();
		vertices[i][1] = coordinates.get(i).getLongitudeE6();
	  }
	  vertices[vertices.length - 1][0] = coordinates.get(0).getLatitudeE6();
	  vertices[vertices.length - 1][1] = coordinates.get(0).getLongitudeE6();
	  for (int i = 0; i < vertices.length - 2; i++) {
	    PointPair segment1 = makeSegment(vertices[i][0], vertices[i][1], vertices[i + 1][0], vertices[i + 1][1]);
	    for (int j = i + 1; j < vertices.length - 1; j++) {
	      PointPair segment2 = makeSegment(vertices[j][0], vertices[j][1], vertices[j + 1][0], vertices[j + 1][1]);
	      if (segmentRelation(segment1, segment2) == -1) {
	    	return -2;
		  }
      }
      }
      return polygonArea(coordinates);
    } else {
      return -1;
    }
  }

  /**
   * Classifies how two segments relate to each other.
   *
   * @param segment1 a point pair defining a segment
   * @param segment2 another point pair defining a segment
   * @return -1 if they cross, 0 if no intersection, 1 if they touch at an
   *         endpoint of one segment, 2 if they touch in both dimensions
   */
  static public int segmentRelation(PointPair segment1, PointPair segment2) {
	int oa0 = orientation(segment1.start, segment1.end, segment2.start);
	int oa1 = orientation(segment1.start, segment1.end, segment2.end);
	int ob0 = orientation(segment2.start, segment2.end, segment1.start);
	int ob1 = orientation(segment2.start, segment2.end, segment1.end);
	if (oa0 * oa1 < 0 && ob0 * ob1 < 0) {
	  return -1;
	} else if (oa0 * oa1 == 0 && ob0 * ob1 == 0) {
	  return 2;
	} else if (oa0 * oa1 == 0 || ob0 * ob1 == 0) {
	  return 1;
	} else {
	  return 0;
	}
  }

  /**
   * Returns 1 or -1 for the side of ab on which p lies; for collinear points
   * 0 if p lies on ab, otherwise 1 or -1 depending on which end it lies beyond.
   */
  private static int orientation(LongPair a, LongPair b, LongPair p) {
	long dxb = b.first - a.first;
	long dyb = b.second - a.second;
	long dxp = p.first - a.first;
	long dyp = p.second - a.second;
	if (dxb * dyp > dyb * dxp) {
	  return 1;
	} else if (dxb * dyp < dyb * dxp) {
	  return -1;
	} else if (dxb * dxp < 0 || dyb * dyp < 0) {
	  return -1;
	} else if (dxb * dxb + dyb * dyb < dxp * dxp + dyp * dyp) {
	  return 1;
	} else {
	  return 0;
	}
  }

  /**
   * Constructs a PointPair from four (integer) coordinates.
   */
  private static PointPair makeSegment(int x0, int y0,
	  int x1, int y1) {
	return new PointPair(new LongPair(y0, x0),
		new LongPair(y1, x1));
  }
  
  /**
   * Calculates the offset, in meters, from Coordinates c1 to the given point.
   *
   * @param c1 a latitude, longitude point 
   * @param lat latitude of the other point
   * @param lng longitude of the other point
   * @return The longitude and latitude offsets, in meters
   */
  public static double[] offsetMeters(Coordinates c1, double lat, double lng) {
    double lat1 = c1.getLatitudeE6() / 1E6;
    double lng1 = c1.getLongitudeE6() / 1E6;
	float[] lngresult = new float[1];
	float[] latresult = new float[1];	
	// Find distance between latitudes
	Location.distanceBetween(lat1, lng1, lat, lng1, latresult);
    // Find distance between longitudes
	Location.distanceBetween(lat1, lng1, lat1, lng, lngresult);
	double lngmeters = lngresult[0];
	double latmeters = latresult[0];
	// Adjust sign
	if (lng1 > lng) { lngmeters = -lngresult[0]; }
	if (lat1 > lat) { latmeters = -latresult[0]; }
	// Return result as an array of longitude, latitude meters difference
	double[] latlngm = new double[2]; latlngm[0] = lngmeters; latlngm[1] = latmeters;
	return latlngm;
  }

  /**
   * Calculates the offset, in meters, from Coordinates c1 to the specified point
   * given in millionths of a degree.
   *
   * @param c1 a latitude, longitude point
   * @return The longitude and latitude offsets, in meters
   */
  public static double[] offsetMeters(Coordinates c1, long lat, long lng) {
	  return offsetMeters(c1, lat / 1E6, lng / 1E6);
  }
  /**
   * Calculates the area of a polygon defined by a list of Coordinates using the shoelace formula.
   *
   * @param l the polygon vertices
   * @return The area, in decimal degrees squared.
   */
  public synchronized static double polygonArea(List<Coordinates> l) {
	  double area = 0.00d;
	  Coordinates[] c = new Coordinates[l.size() + 1];
	  for (int i = 0; i < l.size(); i++) {
		  c[i] = l.get(i);
	  }
	    c[c.length - 1] = l.get(0);
	    for (int i = 0; i < c.length - 1; i++) {
	      area = area + (c[i].getLatitude() * c[i + 1].getLongitude() - c[i].getLongitude() * c[i + 1].getLatitude());
	    }
	    return (Math.abs(area / 2));
	  }
}
