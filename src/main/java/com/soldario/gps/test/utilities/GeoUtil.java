/*
 * Converts E6 positions into planar metre offsets around a reference point, tests segment pairs
 * for crossings and computes polygon areas. canCalculateArea closes the point list into a ring and
 * checks every pair of edges with intersect, which relies on the orientation test ccw. Only when
 * no two edges properly cross does it pass the list to calculateArea. Its -1 and -2 results share
 * the double return with real areas, so callers must check for them.
 */
package com.soldario.gps.test.utilities;

import android.location.Location;

import com.soldario.gps.maps.LineXY;
import com.soldario.gps.maps.PointXY;
import com.soldario.gps.test.db.beans.DistanceBean;

import java.util.List;

public class GeoUtil
{
	// EQUATOR RADIUS
	private final static double R = 6378137.0;
	
	public final static int INTERSECATE = -1;

	public final static int NO_INTERSECATE = 0;

	public final static int CONTACT = 1;

	public final static int OVERLYING = 2;
	
	public static double[] toCartesianXY(DistanceBean start, long latE6, long lonE6)
	{
		// Dividing by one million turns E6 values into degrees, e.g. 45500000 becomes 45.5.
		return toCartesianXY(start, latE6/1e6, lonE6/1e6);
	}
	
	/**
	 * Location.distanceBetween returns a non-negative distance for each axis: y is measured along
	 * the reference longitude and x along the reference latitude. The signs are then flipped so
	 * that points south or west of the reference are negative.
	 */
	public static double[] toCartesianXY(DistanceBean start, double lat, double lon)
	{
		//compute estimated distance from center
		double cLat = start.getLatitudeE6();
		cLat = cLat / 1e6;
		double cLong = start.getLongitudeE6();
		cLong = cLong / 1e6;

		float xx[] = new float[1];
		float yy[] = new float[1];
		//compute distance on y axis
		Location.distanceBetween(cLat, cLong, lat, cLong, yy);
		//compute distance on x axis
		Location.distanceBetween(cLat, cLong, cLat, lon, xx);
		// distanza su asse x
		double x = xx[0];
		// distanza su asse y
		double y = yy[0];
		// controllo se il polo sopra il punto
		if (cLat > lat)
			y *= -1;
		// controllo se il polo è a destra in modo da aggiustare il segno
		if (cLong > lon)
			x *= -1;
		
		return new double[]{x,y};
	}


	/**
	 * A negative product means the other segment's two endpoints lie on opposite sides. Both
	 * products negative is a proper crossing, both zero is collinear overlap, and one zero means
	 * an endpoint touches the other segment, as a shared vertex does.
	 */
	public static int intersect(LineXY l1, LineXY l2)
	{
		int r1 = ccw(l1.start, l1.end, l2.start);
		int r2 = ccw(l1.start, l1.end, l2.end);
		int r3 = ccw(l2.start, l2.end, l1.start);
		int r4 = ccw(l2.start, l2.end, l1.end);
		
		int m1 = r1* r2;
		int m2 = r3* r4;
		
		int result = NO_INTERSECATE;
		
		if(m1<0 && m2<0)
			result = INTERSECATE;
		else if(m1 == 0 && m2 == 0)
			result = OVERLYING;
		else if(m1 == 0 || m2 == 0)
			result = CONTACT;
		
		return result;
	}

	/**
	 * Returns 1 for a counterclockwise turn and -1 for a clockwise one. For collinear points it
	 * returns -1 if p2 lies behind p0, 1 if p2 lies beyond p1, and 0 if p2 lies on the segment or
	 * at an end.
	 */
	private static int ccw(PointXY p0, PointXY p1, PointXY p2)
	{
		long dx1 = p1.x - p0.x;
		long dy1 = p1.y - p0.y;
		long dx2 = p2.x - p0.x;
		long dy2 = p2.y - p0.y;
		
		return dx1*dy2 > dy1*dx2 ? 1 : dx1*dy2 < dy1*dx2 ? -1 : dx1*dx2 < 0 || dy1*dy2 < 0 ? -1
				: dx1*dx1+dy1*dy1 < dx2*dx2+dy2*dy2 ? 1 : 0;
	}
	
	public static double canCalculateArea(List<DistanceBean> points)
	{
		if(points.size() > 2)
		{
			// The extra row repeats the first point so that the last edge closes the ring.
			int[][] p = new int[points.size()+1][2];
			for (int i = 0; i < points.size(); i++)
			{
				p[i][0] = points.get(i).getLatitudeE6();
				p[i][1] = points.get(i).getLongitudeE6();
			}
			p[p.length - 1][0] = points.get(0).getLatitudeE6();
			p[p.length - 1][1] = points.get(0).getLongitudeE6();
			
			// Adjacent edges share a vertex and so report CONTACT, which means only a real
			// self-crossing returns -2.
			for(int i = 0; i < p.length-2; i++)
			{
				LineXY l1 = getLine(p[i][0], p[i][1], p[i+1][0], p[i+1][1]);
				
				for(int h = i+1; h < p.length -1; h++)
				{
					LineXY l2 = getLine(p[h][0], p[h][1], p[h+1][0], p[h+1][1]);
					
					int intersectResult = intersect(l1, l2);
					if(intersectResult == INTERSECATE)
					   return  -2;
				}
			}

			return calculateArea(points);
		}
		return -1;
	}
	

	private static LineXY getLine(int p1x, int p1y, int p2x, int p2y)
	{
		// Longitude becomes x and latitude becomes y.
		PointXY start = new PointXY(p1y, p1x);
		PointXY end = new PointXY(p2y, p2x);

		return new LineXY(start, end);
	}


	/**
	 * Applies the shoelace sum over the closed ring. For the square (0,0),(2,0),(2,2),(0,2) the
	 * terms are 0, 4, 4 and 0, giving 8 and an area of 4. Math.abs makes the winding direction
	 * irrelevant.
	 */
	public static synchronized double calculateArea(List<DistanceBean> points)
	{
		DistanceBean[] D = new DistanceBean[points.size() + 1];
		for (int i = 0; i < points.size(); i++)
		{
			D[i] = points.get(i);
		}
		
		D[D.length - 1] = points.get(0);
		
		// calcola l'area col metodo Shoelace
		double totale = 0;
		for (int i = 0; i < D.length - 1; i++)
		{
			double xi = D[i].getX();
			double yi = D[i].getY();
			double xiplus1 = D[i + 1].getX();
			double yiplus1 = D[i + 1].getY();
			totale += (xi * yiplus1) - (yi * xiplus1);
		}
		return Math.abs(totale / 2);
	}
	
}
