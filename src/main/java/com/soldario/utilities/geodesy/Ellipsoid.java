/*
 * Catalogue of reference ellipsoids, each given by a code, a name, a semi-major axis a in metres
 * and an inverse flattening. The private constructor derives the flattening, the semi-minor axis
 * and the squared eccentricity from these. ELLIPSOIDS is the only source of instances: callers
 * pick an entry with getByIndex and getCount, or use getWgs84, and read its values through the
 * getters. The preferred flag is stored, but no method here reads it.
 */
package com.soldario.utilities.geodesy;

public class Ellipsoid {
	/**
	 * The fields are package-private, so other geodesy classes can read them directly. The derived
	 * values are computed once in the constructor and never recomputed.
	 */
	String code;
	String name;
	double semiMajorAxis;
	double flattening;
	double inverseFlattening;
	double semiMinorAxis;
	double eccentricitySquared;
	boolean preferred;

	private Ellipsoid(String code, String name, double semiMajorAxis,
			double inverseFlattening, boolean preferred) {
		this.code = code;
		this.name = name;
		this.semiMajorAxis = semiMajorAxis;
		this.inverseFlattening = inverseFlattening;
		this.preferred = preferred;

		// Worked with WGS 1984: 1/298.257223563 gives f ≈ 0.0033528107, then b = a(1 − f) ≈
		// 6378137 − 21384.686 ≈ 6356752.314 m, and e² = 2f − f² ≈ 0.0066943800.
		this.flattening = 1 / this.inverseFlattening;
		this.semiMinorAxis = this.semiMajorAxis - this.flattening
				* this.semiMajorAxis;
		// 2f − f² equals (a² − b²)/a², the first eccentricity squared.
		this.eccentricitySquared = 2 * this.flattening - this.flattening
				* this.flattening;
	}

	/**
	 * Order matters, because getWgs84 and getByIndex pick entries by position: the WGS 1984 ("WE")
	 * entry is at index 53 of the 57 entries. Adding or removing an entry before it makes index 53
	 * point to a different ellipsoid.
	 */
	public static final Ellipsoid[] ELLIPSOIDS = {
			new Ellipsoid("AA", "Airy 1830", 6377563.396, 299.3249646, true),
			new Ellipsoid("AM", "Airy (Modified)", 6377340.189, 299.3249647,
					true),
			new Ellipsoid("AN", "Australian National 1966", 6378160, 298.25,
					true),
			new Ellipsoid("AP", "APL 4.5 1968", 6378144, 298.23, false),
			new Ellipsoid("AT", "Average Terrestrial System 1977", 6378135,
					298.257, false),
			new Ellipsoid("AW", "Airy (War Office)", 6377542.178, 299.325,
					false),
			new Ellipsoid("BM", "Bessel (Modified)", 6377492.018, 299.1528,
					true),
			new Ellipsoid("BN", "Bessel 1841 (Namibia)", 6377483.865,
					299.1528128, true),
			new Ellipsoid("BR", "Bessel 1841", 6377397.155, 299.1528128, true),
			new Ellipsoid("CA", "Clarke 1858", 6378235.6, 294.2606768, true),
			new Ellipsoid("CB", "Clarke 1858 (Modified)", 6378293.645, 294.26,
					false),
			new Ellipsoid("CC", "Clarke 1866", 6378206.4, 294.9786982, true),
			new Ellipsoid("CD", "Clarke 1880", 6378249.145, 293.465, true),
			new Ellipsoid("CE", "Clarke 1880 (Cape)", 6378249.145, 293.4663077,
					false),
			new Ellipsoid("CF", "Clarke 1880 (Palestine)", 6378300.782,
					293.4663077, true),
			new Ellipsoid("CG", "Clarke 1880 (IGN)", 6378249.2, 293.4660208,
					true),
			new Ellipsoid("CI", "Clarke 1880 (Syria)", 6378247.842, 293.4663517,
					false),
			new Ellipsoid("CJ", "Clarke 1880 (Fiji)", 6378301, 293.465, false),
			new Ellipsoid("DA", "Danish 1876 or Andrae", 6377104.43, 300,
					false),
			new Ellipsoid("DB", "Delambre 1810", 6376985.228, 308.64, false),
			new Ellipsoid("DC", "Delambre (Carte de France)", 6376985, 308.64,
					false),
			new Ellipsoid("EA", "Everest 1830", 6377276.345, 300.8017, true),
			new Ellipsoid("EB",
					"Everest (Brunei, E, Malaysia (Sabah and Sarawak))",
					6377298.556, 300.8017, true),
			new Ellipsoid("EC", "Everest 1956 (India and Nepal)", 6377301.243,
					300.8017, true),
			new Ellipsoid("ED", "Everest 1969 (W. Malaysia)", 6377295.664,
					300.8017, false),
			new Ellipsoid("EE", "Everest 1948 (W. Malaysia and Singapore)",
					6377304.063, 300.8017, true),
			new Ellipsoid("EF", "Everest (Pakistan)", 6377309.613, 300.8017,
					true),
			new Ellipsoid("FA", "Fischer 1960 (Modified) (South Asia)",
					6378155, 298.3, true),
			new Ellipsoid("FC", "Fischer 1968", 6378150, 298.3, false),
			new Ellipsoid("FM", "Fischer 1960 (Mercury)", 6378166, 298.3,
					false),
			new Ellipsoid("GE", "Germaine (Djibouti)", 6378284, 294, false),
			new Ellipsoid("HA", "Hayford 1909", 6378388, 296.959263, false),
			new Ellipsoid("HE", "Helmert 1906", 6378200, 298.3, true),
			new Ellipsoid("HO", "Hough 1960", 6378270, 297, true),
			new Ellipsoid("IA", "IAG Best Estimate 1975", 6378140, 298.257,
					false),
			new Ellipsoid("ID", "Indonesian National 1974", 6378160, 298.247,
					true),
			new Ellipsoid("IN", "International 1924", 6378388, 297, true),
			new Ellipsoid("KA", "Krassovsky 1940", 6378245, 298.3, true),
			new Ellipsoid("KB", "Krayenhoff 1827", 6378245, 298.3, false),
			new Ellipsoid("NW", "NWL-8E", 6378145, 298.25, false),
			new Ellipsoid("PM", "Plessis Modified", 6376523, 308.64, false),
			new Ellipsoid("PR", "Plessis Reconstituted", 6376523.994, 308.624807,
					false),
			new Ellipsoid("RE", "Geodetic Reference System 1967", 6378160,
					298.2471674, true),
			new Ellipsoid("RF", "Geodetic Reference System 1980", 6378137,
					298.257222101, true),
			new Ellipsoid("SA", "South American 1969", 6378160, 298.25, true),
			new Ellipsoid("SG", "Soviet Geodetic System 1985", 6378136, 298.257,
					true),
			new Ellipsoid("SN", "Soviet Geodetic System 1990", 6378136,
					298.2578393, true),
			new Ellipsoid("ST", "Struve 1860", 6378298.3, 294.73, false),
			new Ellipsoid("SV", "Svanberg", 6376797, 304.2506, false),
			new Ellipsoid("WA", "Walbeck 1819 (Planheft 1942)", 6376895,
					302.7821565, false),
			new Ellipsoid("WB", "Walbeck 1819 (AMS 1963)", 6376896, 302.78,
					false),
			new Ellipsoid("WC", "WGS 1966", 6378145, 298.25, false),
			new Ellipsoid("WD", "WGS 1972", 6378135, 298.26, true),
			new Ellipsoid("WE", "WGS 1984", 6378137, 298.257223563, true),
			new Ellipsoid("WO", "War Office 1924 (McCaw)", 6378300, 296, true),
			new Ellipsoid("WS", "WGS 1960", 6378165, 298.3, false),
			new Ellipsoid("VN", "Vietnam VN2000", 6378135, 298.25723, true), };

	public static Ellipsoid getWgs84() {
		// Index 53 is the "WE" entry, WGS 1984.
		return Ellipsoid.ELLIPSOIDS[53];
	}

	public static Ellipsoid getByIndex(int index) {
		// Only the upper bound is checked. An index of 57 or more falls back to WGS 1984, while a
		// negative index reaches the array access and throws ArrayIndexOutOfBoundsException.
		if (index >= ELLIPSOIDS.length) {
			return Ellipsoid.ELLIPSOIDS[53];
		} else {
			return Ellipsoid.ELLIPSOIDS[index];
		}
	}

	/**
	 * 57 with the current table; valid indices for getByIndex run from 0 to one less than this
	 * value.
	 */
	public static int getCount() {
		return Ellipsoid.ELLIPSOIDS.length;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getSemiMajorAxis() {
		return semiMajorAxis;
	}

	public double getFlattening() {
		return flattening;
	}

	/**
	 * For WGS 1984 this is about 0.00669438, derived from the flattening rather than stored in the
	 * table.
	 */
	public double getEccentricitySquared() {
		return eccentricitySquared;
	}
}
