/*
 * Holds a geodetic position (latitude and longitude in degrees, plus height) tied to a Datum, and
 * converts it to another datum. The conversion goes to earth-centred xyz on the source ellipsoid,
 * applies a seven-parameter Helmert shift, then iterates back to latitude, longitude and height on
 * the target ellipsoid, rounding the result.
 */
package com.soldario.utilities.geodesy;

public class Coordinate {
	private double latitude; // +ve north
	private double longitude; // +ve east
	private double height;
	private Datum datum;

	/**
	 * Defaults to the datum with code "WGE"
	 */
	public Coordinate(double latitude, double longitude, double height) {
		this(latitude, longitude, height, Datum.byCode("WGE"));
	}

	public Coordinate(double latitude, double longitude, double height,
			Datum datum) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.height = height;
		this.datum = datum;
	}

	/**
	 * Copies the values but keeps a reference to the same Datum object.
	 */
	public Coordinate(Coordinate coord) {
		this(coord.getLatitude(), coord.getLongitude(), coord.getHeight(),
				coord.getDatum());
	}

	/**
	 * Rounds half upward to pos decimals via floor(x * 10^pos + 0.5); for example, round(-2.5, 0)
	 * gives -2.
	 */
	private double round(double x, int pos) {
		return Math.floor(Math.pow(10, pos) * x + 0.5) / Math.pow(10, pos);
	}

	public double getLatitude() {
		return latitude;
	}

	public Coordinate convertToDatum(Datum toDatum) {
		Datum fromDatum = this.datum;
		Ellipsoid fromEllipsoid = fromDatum.getEllipsoid();
		Ellipsoid toEllipsoid = toDatum.getEllipsoid();

		// Datums with equal codes count as the same, so the result is then just a copy.
		if (!fromDatum.getCode().equals(toDatum.getCode())) {
			// ellipsoid conversions are needed
			// convert latitude and longitude to xyz coordinate
			double sign = 1.0;

			if (!fromDatum.getCode().equals(Datum.wgs84().getCode())) {
				sign = -1.0;
			}

			// in meters
			double fromSemiMajorAxis = fromEllipsoid.getSemiMajorAxis();
			double fromFlattening = fromEllipsoid.getFlattening();
			double fromSquaredEccentricity = fromEllipsoid
					.getEccentricitySquared();

			double toSemiMajorAxis = toEllipsoid.getSemiMajorAxis();
			double toFlattening = toEllipsoid.getFlattening();
			double toSquaredEccentricity = toEllipsoid.getEccentricitySquared();

			// Helmert transformation parameters of the local datum,
			// sign-adjusted for the direction of the conversion
			Datum localDatum = sign > 0 ? toDatum : fromDatum;
			double dx = sign * localDatum.getDx();
			double dy = sign * localDatum.getDy();
			double dz = sign * localDatum.getDz();
			// Scale is stored in parts per million, so 2 ppm gives m = 1.000002.
			double m = 1 + sign * localDatum.getScalePpm() / 1000000;
			// convert rotation angles from arcseconds to radians
			double rx = sign * Math.toRadians(localDatum.getRx() / 3600.0);
			double ry = sign * Math.toRadians(localDatum.getRy() / 3600.0);
			double rz = sign * Math.toRadians(localDatum.getRz() / 3600.0);

			// first of all compute xyz coordinate (using ellipsoid
			// information of current datum of coordinate)
			double latR = Math.toRadians(this.latitude);
			double longR = Math.toRadians(this.longitude);
			double h = this.height;
			// N is the prime vertical radius of curvature at the source latitude.
			double N = fromSemiMajorAxis
					/ (Math.sqrt(1.0 - Math.sin(latR)
							* fromSquaredEccentricity * Math.sin(latR)));
			double x = (N + h) * Math.cos(latR) * Math.cos(longR);
			double y = (N + h) * Math.cos(latR) * Math.sin(longR);
			double z = ((1 - fromSquaredEccentricity) * N + h) * Math.sin(latR);

			// apply rotation, scale and translation
			double tx = (x - rz * y + ry * z) * m + dx;
			double ty = (rz * x + y - rx * z) * m + dy;
			double tz = dz + (-ry * x + rx * y + z) * m;

			// get geographical coordinate from xyz
			double p_ = Math.sqrt(tx * tx + ty * ty);
			double phi_ = Math.atan2(tz, (1 - toSquaredEccentricity) * p_);

			longR = Math.atan2(ty, tx);
			// The loop always runs at least once, because atan2 with a non-negative p_ stays
			// within ±π/2, so |phi_ - 2π| is at least 3π/2. The tolerance 4 / a is about 6.3e-7
			// rad for a = 6378137 m.
			double epsilon = 4.0 / fromSemiMajorAxis;
			double epsilon_ = Math.abs(phi_ - 2.0 * Math.PI);

			// iterative computation of latitude
			while (epsilon_ > epsilon) {
				double sinPhi = Math.sin(phi_);
				N = toSemiMajorAxis / Math.sqrt(1.0 - sinPhi
						* (toSquaredEccentricity * sinPhi));
				double nextPhi = Math.atan2(toSquaredEccentricity * N
						* Math.sin(phi_) + tz, p_);
				epsilon_ = Math.abs(nextPhi - phi_);
				phi_ = nextPhi;
			}

			// N here is the target-ellipsoid value computed in the last loop pass.
			h = p_ / Math.cos(phi_) - N;

			// Latitude and longitude are kept to six decimals and height to whole units.
			double lat = round(Math.toDegrees(phi_), 6);
			double lon = round(Math.toDegrees(longR), 6);
			h = round(h, 0);

			return new Coordinate(lat, lon, h, toDatum);

		} else {
			return new Coordinate(this);
		}
	}

	public double getLongitude() {
		return longitude;
	}

	public double getHeight() {
		return height;
	}

	public Datum getDatum() {
		return datum;
	}
}
