/*
 * Static, stateless conversions between degrees, a Mercator plane, a non-negative pixel grid
 * clamped to 0..0x7fffffff, and tile indices, which are integer values shifted right by a
 * zoom-dependent bit count. Every coordinate array holds x (longitude or easting) at index 0 and y
 * at index 1.
 */
package com.soldario.gps.maps;

/**
 * Utility class to contain methods used in the calculations of tiles
 */
public class TileMath {

	public static double clamp(double aCoord, double aLower, double aUpper) {
		return Math.max(Math.min(aCoord, aUpper), aLower);
	}

	/**
	 * Shift is 23 minus the zoom, e.g. zoom 3 gives 20 and zoom 15 gives 8.
	 */
	public static int zoomToShift(int zoom) {
		return (20 - (zoom - 3));
	}

	public static double[] latLonToMercator(double[] aCoord) {
		double lon, lat, n, shift;
		lon = aCoord[0] * Math.PI / 180.0;
		lat = aCoord[1] * Math.PI / 180.0;
		shift = 0.081819190842600000;
		// n scales the sine of the latitude by the same constant later used as the exponent,
		// correcting the plain tan(lat/2 + pi/4) term of the northing.
		n = Math.sin(lat) * shift;
		return new double[] {
				lon * 6378137.0,
				Math.log(Math.tan(lat / 2.0 + Math.PI / 4.0)
						/ Math.pow(Math.tan(Math.asin(n) / 2.0 + Math.PI / 4.0),
								shift)) * 6378137.0 };
	}

	public static double[] pixelToMercator(long[] aCoord) {
		return new double[] {
				Math.round(aCoord[0] / 53.5865938 - 20037508.342789),
				Math.round(20037508.342789 - aCoord[1] / 53.5865938) };
	}

	public static double[] tileToPixel(long[] aCoord, int aZoom) {
		long n;
		n = zoomToShift(aZoom);
		// Each index is shifted left by the zoom shift plus 8 bits, so at zoom 15 tile 3 becomes 3
		// << 16 = 196608.
		return new double[] { (aCoord[0] << n) << 8,
				(aCoord[1] << n) << 8 };
	}

	public static long[] mercatorToTile(double[] aCoord, int aZoom) {
		long n;
		n = zoomToShift(aZoom);
		// The cast truncates before the arithmetic shift, so for non-negative input this inverts
		// tileToPixel: 196608 at zoom 15 gives 3.
		long nCoord0 = ((long) aCoord[0] >> n) >> 8;
		long nCoord1 = ((long) aCoord[1] >> n) >> 8;

		return new long[] { nCoord0, nCoord1 };
	}

	public static double[] mercatorToLatLon(double[] aCoord) {
		double a, b;
		b = Math.PI / 2.0 - 2.0 * Math.atan(1.0 / Math.exp(aCoord[1] / 6378137.0));
		// Series expansion from the conformal latitude to the geodetic latitude
		a = 0.003356551468879694 * Math.sin(2.0 * b) + b
				+ 6.57187271079536e-06 * Math.sin(4.0 * b)
				+ Math.sin(6.0 * b) * 1.764564338702e-08;
		a = Math.sin(b * 8.0) * 5.328478445e-11 + a;

		return new double[] { aCoord[0] / 6378137.0 * 180.0 / Math.PI,
				a * 180.0 / Math.PI };
	}

	public static double[] mercatorToPixel(double[] aCoord) {
		// Adding the offset makes the west edge map near 0, and subtracting y makes pixel y grow
		// southward; rounding and clamping keep both in range.
		double x = Math.round((aCoord[0] + 20037508.342789) * 53.5865938);
		double y = Math.round((20037508.342789 - aCoord[1]) * 53.5865938);

		return new double[] { clamp(x, 0x00, 0x7fffffff),
				clamp(y, 0x00, 0x7fffffff) };
	}
}
