/*
 * Holds a fixed table of reference ellipsoids and looks entries up by two-letter code or by array
 * index. Each entry is built from a semi-major axis and an inverse flattening, and the constructor
 * derives flattening, semi-minor axis and first eccentricity squared once. Callers then read these
 * precomputed values through the getters. The int constants name positions in the ELLIPSOID array,
 * and both lookups fall back to the WGS 1984 entry when nothing matches, which is also what
 * getDefaultEllipsoid returns.
 */
package com.soldario.utilities.GeoTransformation;

public class Ellipsoid {
	/**
	 * Each constant is the position of the entry with the same code in ELLIPSOID, so the table
	 * order must stay in step with these values; WE = 53 picks the 54th entry, WGS 1984.
	 */
	public static final int AA = 0;
	public static final int AM = 1;
	public static final int AN = 2;
	public static final int AP = 3;
	public static final int AT = 4;
	public static final int AW = 5;
	public static final int BM = 6;
	public static final int BN = 7;
	public static final int BR = 8;
	public static final int CA = 9;
	public static final int CB = 10;
	public static final int CC = 11;
	public static final int CD = 12;
	public static final int CE = 13;
	public static final int CF = 14;
	public static final int CG = 15;
	public static final int CI = 16;
	public static final int CJ = 17;
	public static final int DA = 18;
	public static final int DB = 19;
	public static final int DC = 20;
	public static final int EA = 21;
	public static final int EB = 22;
	public static final int EC = 23;
	public static final int ED = 24;
	public static final int EE = 25;
	public static final int EF = 26;
	public static final int FA = 27;
	public static final int FC = 28;
	public static final int FM = 29;
	public static final int GE = 30;
	public static final int HA = 31;
	public static final int HE = 32;
	public static final int HO = 33;
	public static final int IA = 34;
	public static final int ID = 35;
	public static final int IN = 36;
	public static final int KA = 37;
	public static final int KB = 38;
	public static final int NW = 39;
	public static final int PM = 40;
	public static final int PR = 41;
	public static final int RE = 42;
	public static final int RF = 43;
	public static final int SA = 44;
	public static final int SG = 45;
	public static final int SN = 46;
	public static final int ST = 47;
	public static final int SV = 48;
	public static final int WA = 49;
	public static final int WB = 50;
	public static final int WC = 51;
	public static final int WD = 52;
	public static final int WE = 53;
	public static final int WO = 54;
	public static final int WS = 55;
	public static final int VN = 56;

	/**
	 * Each row gives code, display name, semi-major axis in metres, inverse flattening and the
	 * enabled flag. The trailing comment on each row repeats the code so that a row's index can be
	 * checked against the constants above.
	 */
	public static final Ellipsoid[] ELLIPSOID =
	{ new Ellipsoid("AA", "Airy 1830", 6377563.396, 299.3249646, true), // AA
			new Ellipsoid("AM", "Airy (Modified)", 6377340.189, 299.3249647, true), // AM
			new Ellipsoid("AN", "Australian National 1966", 6378160, 298.25, true), // AN
			new Ellipsoid("AP", "APL 4.5 1968", 6378144, 298.23, false), // AP
			new Ellipsoid("AT", "Average Terrestrial System 1977", 6378135, 298.257, false), // AT
			new Ellipsoid("AW", "Airy (War Office)", 6377542.178, 299.325, false), // AW
			new Ellipsoid("BM", "Bessel (Modified)", 6377492.018, 299.1528, true), // BM
			new Ellipsoid("BN", "Bessel 1841 (Namibia)", 6377483.865, 299.1528128, true), // BN
			new Ellipsoid("BR", "Bessel 1841", 6377397.155, 299.1528128, true), // BR
			new Ellipsoid("CA", "Clarke 1858", 6378235.6, 294.2606768, true), // CA
			new Ellipsoid("CB", "Clarke 1858 (Modified)", 6378293.645, 294.26, false), // CB
			new Ellipsoid("CC", "Clarke 1866", 6378206.4, 294.9786982, true), // CC
			new Ellipsoid("CD", "Clarke 1880", 6378249.145, 293.465, true), // CD
			new Ellipsoid("CE", "Clarke 1880 (Cape)", 6378249.145, 293.4663077, false), // CE
			new Ellipsoid("CF", "Clarke 1880 (Palestine)", 6378300.782, 293.4663077, true), // CF
			new Ellipsoid("CG", "Clarke 1880 (IGN)", 6378249.2, 293.4660208, true), // CG
			new Ellipsoid("CI", "Clarke 1880 (Syria)", 6378247.842, 293.4663517, false), // CI
			new Ellipsoid("CJ", "Clarke 1880 (Fiji)", 6378301, 293.465, false), // CJ
			new Ellipsoid("DA", "Danish 1876 or Andrae", 6377104.43, 300.0, false), // DA
			new Ellipsoid("DB", "Delambre 1810", 6376985.228, 308.64, false), // DB
			new Ellipsoid("DC", "Delambre (Carte de France)", 6376985, 308.64, false), // DC
			new Ellipsoid("EA", "Everest 1830", 6377276.345, 300.8017, true), // EA
			new Ellipsoid("EB", "Everest (Brunei, E, Malaysia (Sabah and Sarawak))", 6377298.556, 300.8017, true), // EB
			new Ellipsoid("EC", "Everest 1956 (India and Nepal)", 6377301.243, 300.8017, true), // EC
			new Ellipsoid("ED", "Everest 1969 (W. Malaysia)", 6377295.664, 300.8017, false), // ED
			new Ellipsoid("EE", "Everest 1948 (W. Malaysia and Singapore)", 6377304.063, 300.8017, true), // EE
			new Ellipsoid("EF", "Everest (Pakistan)", 6377309.613, 300.8017, true), // EF
			new Ellipsoid("FA", "Fischer 1960 (Modified) (South Asia)", 6378155, 298.3, true), // FA
			new Ellipsoid("FC", "Fischer 1968", 6378150, 298.3, false), // FC
			new Ellipsoid("FM", "Fischer 1960 (Mercury)", 6378166.000, 298.3, false), // FM
			new Ellipsoid("GE", "Germaine (Djibouti)", 6378284, 294.000, false), // GE
			new Ellipsoid("HA", "Hayford 1909", 6378388.000, 296.959263, false), // HA
			new Ellipsoid("HE", "Helmert 1906", 6378200, 298.3, true), // HE
			new Ellipsoid("HO", "Hough 1960", 6378270, 297, true), // HO
			new Ellipsoid("IA", "IAG Best Estimate 1975", 6378140, 298.257, false), // IA
			new Ellipsoid("ID", "Indonesian National 1974", 6378160, 298.247, true), // ID
			new Ellipsoid("IN", "International 1924", 6378388, 297, true), // IN
			new Ellipsoid("KA", "Krassovsky 1940", 6378245, 298.3, true), // KA
			new Ellipsoid("KB", "Krayenhoff 1827", 6378245, 298.3, false), // KB
			new Ellipsoid("NW", "NWL-8E", 6378145, 298.25, false), // NW
			new Ellipsoid("PM", "Plessis Modified", 6376523, 308.64, false), // PM
			new Ellipsoid("PR", "Plessis Reconstituted", 6376523.9940, 308.624807, false), // PR
			new Ellipsoid("RE", "Geodetic Reference System 1967", 6378160.000, 298.2471674, true), // RE
			new Ellipsoid("RF", "Geodetic Reference System 1980", 6378137, 298.257222101, true), // RF
			new Ellipsoid("SA", "South American 1969", 6378160, 298.25, true), // SA
			new Ellipsoid("SG", "Soviet Geodetic System 1985", 6378136, 298.257, true), // SG
			new Ellipsoid("SN", "Soviet Geodetic System 1990", 6378136, 298.2578393, true), // SN
			new Ellipsoid("ST", "Struve 1860", 6378298.300, 294.73, false), // ST
			new Ellipsoid("SV", "Svanberg", 6376797, 304.2506, false), // SV
			new Ellipsoid("WA", "Walbeck 1819 (Planheft 1942)", 6376895, 302.7821565, false), // WA
			new Ellipsoid("WB", "Walbeck 1819 (AMS 1963)", 6376896, 302.78, false), // WB
			new Ellipsoid("WC", "WGS 1966", 6378145, 298.25, false), // WC
			new Ellipsoid("WD", "WGS 1972", 6378135, 298.26, true), // WD
			new Ellipsoid("WE", "WGS 1984", 6378137, 298.257223563, true), // WE
			new Ellipsoid("WO", "War Office 1924 (McCaw)", 6378300, 296, true), // WO
			new Ellipsoid("WS", "WGS 1960", 6378165, 298.3, false), // WS
			new Ellipsoid("VN", "Vietnam VN2000", 6378135, 298.25723, true) // VN
			};

	/**
	 * Code, name and the two defining parameters are stored as given in the table row; the inverse
	 * flattening has no unit.
	 */
	String code;
	String name;
	double semiMajorAxis;
	double inverseFlattening;

	/**
	 * Derived in the constructor from the two defining parameters and never updated afterwards.
	 */
	double flattening;
	double semiMinorAxis;
	double eccentricitySquared;

	/**
	 * Only stored and reported by isEnabled; neither lookup method looks at it, so a disabled
	 * entry can still be returned.
	 */
	boolean enabled;

	/**
	 * Computes the derived fields right away. With WGS 1984 (a = 6378137, 1/f = 298.257223563)
	 * this gives f ≈ 0.0033528, b ≈ 6356752.314 and e² ≈ 0.0066944.
	 */
	private Ellipsoid(String code, String name, double a, double if_, boolean enabled) {
		this.code = code;
		this.name = name;
		this.semiMajorAxis = a;
		this.inverseFlattening = if_;
		this.enabled = enabled;

		this.flattening = 1.0 / if_;
		// b = a(1 − f), the polar radius.
		this.semiMinorAxis = a - this.flattening * a;
		// e² = 2f − f², which equals (a² − b²) / a².
		this.eccentricitySquared = 2.0 * this.flattening - this.flattening * this.flattening;

	}

	/**
	 * Returns the shared WGS 1984 instance from the table, not a new object.
	 */
	public static Ellipsoid getDefaultEllipsoid() {
		Ellipsoid refTransform = getEllipsoid(WE);
		return refTransform;
	}

	/**
	 * Linear scan comparing codes with equals, so matching is case-sensitive and the first
	 * matching row wins. An unknown code, or null, matches nothing and yields the WGS 1984 default
	 * instead of failing.
	 */
	public static Ellipsoid getEllipsoid(String code) {
		Ellipsoid value;
		for (int idx = 0; idx < ELLIPSOID.length; idx++) {
			if (ELLIPSOID[idx].getCode().equals(code)) {
				value = ELLIPSOID[idx];
				return value;
			}
		}
		value = getDefaultEllipsoid();
		return value;
	}

	/**
	 * Indices at or past the end of the table map to the WGS 1984 entry rather than throwing; for
	 * example, getEllipsoid(57) returns the same object as getEllipsoid(WE).
	 */
	public static Ellipsoid getEllipsoid(int idx) {
		Ellipsoid value;
		
		if (idx >= ELLIPSOID.length)
			value = ELLIPSOID[WE];
		else
			value = ELLIPSOID[idx];
		return value;
	}

	/**
	 * The table holds 57 entries, so this value is the exclusive upper bound when iterating
	 * indices for getEllipsoid(int).
	 */
	public static int getSize() {
		return ELLIPSOID.length;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getA() {
		return semiMajorAxis;
	}

	public double getB() {
		return semiMinorAxis;
	}

	public double getF() {
		return flattening;
	}

	public double getE2() {
		return eccentricitySquared;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
