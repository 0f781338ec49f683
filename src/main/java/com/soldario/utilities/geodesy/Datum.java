package com.soldario.utilities.geodesy;

/**
 * Geodetic datums with their shift from WGS84 (three-parameter, after
 * NIMA TR8350.2). The shifts are stored for the direction WGS84 -> local,
 * that is the negatives of TR8350.2's local -> WGS84 values, since
 * Coordinate.convertToDatum adds them when converting from WGS84.
 */
public class Datum {
	String code;
	String label;
	String description;
	String ellipsoidCode;
	double dx;
	double dy;
	double dz;

	private Datum(String code, String label, String description,
			String ellipsoidCode, double dx, double dy, double dz) {
		this.code = code;
		this.label = label;
		this.description = description;
		this.ellipsoidCode = ellipsoidCode;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	private static final Datum[] DATUMS = {
			new Datum("WGE", "World Geodetic System 1984", "Global Definition",
					"WE", 0, 0, 0),
			new Datum("EUR-M", "European 1950",
					"Mean Solution (Western Europe)", "IN", 87, 98, 121),
			new Datum("OGB-M", "Ordnance Survey of Great Britain 1936",
					"Mean Solution (England, Isle of Man, Scotland, Shetland Islands, Wales)",
					"AA", -375, 111, -431),
			new Datum("NAS-C", "North American 1927", "Mean Solution (CONUS)",
					"CC", 8, -160, -176),
			new Datum("TOY-M", "Tokyo",
					"Mean Solution (Japan, South Korea, Okinawa)", "BR", 148,
					-507, -685) };

	/**
	 * The datum with the given code; WGS84 when the code is unknown.
	 */
	public static Datum byCode(String code) {
		for (Datum datum : DATUMS) {
			if (datum.code.equals(code)) {
				return datum;
			}
		}
		return wgs84();
	}

	public static Datum wgs84() {
		return DATUMS[0];
	}

	public static Datum getByIndex(int index) {
		return DATUMS[index];
	}

	public static int getCount() {
		return DATUMS.length;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public Ellipsoid getEllipsoid() {
		for (int i = 0; i < Ellipsoid.getCount(); i++) {
			if (Ellipsoid.getByIndex(i).getCode().equals(ellipsoidCode)) {
				return Ellipsoid.getByIndex(i);
			}
		}
		return Ellipsoid.getWgs84();
	}

	public double getDx() {
		return dx;
	}

	public double getDy() {
		return dy;
	}

	public double getDz() {
		return dz;
	}

	// Rotations (arc-seconds) and scale (ppm) are zero for every datum here.
	public double getRx() {
		return 0;
	}

	public double getRy() {
		return 0;
	}

	public double getRz() {
		return 0;
	}

	public double getScalePpm() {
		return 0;
	}
}
