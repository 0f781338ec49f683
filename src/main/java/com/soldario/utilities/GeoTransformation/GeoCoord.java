/*
 * Holds a latitude/longitude/altitude position (degrees, degrees, height) tagged with a geodetic
 * datum, and converts it to another datum. The conversion turns geographic coordinates into
 * geocentric X/Y/Z on the source ellipsoid. It then applies a seven-parameter shift, rotation and
 * scale transform and iterates back to geographic coordinates on the target ellipsoid. Instances
 * can be changed through setters, while toDatum always returns a new object.
 */
package com.soldario.utilities.GeoTransformation;

public class GeoCoord {
    private static final boolean log = false;
    private double latitude;
    private double longitude;
    private double altitude;
    private Datum datum;

    /**
     * Copies the numeric values but passes the same Datum reference, so both objects share one
     * datum.
     */
    public GeoCoord(GeoCoord geoCoord) {
        this(geoCoord.getLatitude(), geoCoord.getLongitude(), geoCoord.getAltitude(), geoCoord.getDatum());
    }

    public GeoCoord(double latitude, double longitude) {
        // Constructors without a datum fall back to the datum found under the code "WGE", and
        // those without an altitude use 0.
        this(latitude, longitude, 0, Datum.getDatum("WGE"));
    }

    public GeoCoord(double latitude, double longitude, double altitude) {
        this(latitude, longitude, altitude, Datum.getDatum("WGE"));
    }

    public GeoCoord(double latitude, double longitude, Datum datum) {
        this(latitude, longitude, 0, datum);
    }

    public GeoCoord(double latitude, double longitude, double altitude, Datum datum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.datum = datum;
    }

    public GeoCoord toDatum(String toDatumCode) {
        Datum toDatum = Datum.getDatum(toDatumCode);

        return toDatum(toDatum);
    }

    public GeoCoord toDatum(Datum toDatum) {
        Datum fromDatum = this.datum;
        Ellipsoid fromEllipsoid = fromDatum.getEllipsoid();
        Ellipsoid toEllipsoid = toDatum.getEllipsoid();

        // When the datum ids match, the result is an unrounded copy; only a real conversion rounds
        // its output.
        if (!fromDatum.getId().equals(toDatum.getId())) {
            double multi = 1.0;
            double fromA = 0.0;
            double fromF = 0.0;
            double fromE2 = 0.0;
            double toA = 0.0;
            double toF = 0.0;
            double toE2 = 0.0;
            double tx = 0.0;
            double ty = 0.0;
            double tz = 0.0;
            double m = 0.0;
            double rx = 0.0;
            double ry = 0.0;
            double rz = 0.0;

            // Transform parameters are read from whichever side is not the default datum; going
            // from the default uses them as stored, and going toward it negates every parameter.
            if (fromDatum.getId().equals(Datum.getDefaultDatum().getId())) {
                multi = 1.0;
            } else {
                multi = -1.0;
            }
            fromA = fromEllipsoid.getA();
            fromF = fromEllipsoid.getF();
            fromE2 = fromEllipsoid.getE2();

            toA = toEllipsoid.getA();
            toF = toEllipsoid.getF();
            toE2 = toEllipsoid.getE2();

            Datum localDatum = multi > 0 ? toDatum : fromDatum;
            tx = multi * localDatum.getDx();
            ty = multi * localDatum.getDy();
            tz = multi * localDatum.getDz();
            // Scale is in parts per million, so s = 2 gives m = 1.000002, or 0.999998 when
            // negated.
            m = (multi * localDatum.getS()) / 1000000.0 + 1.0;
            // Rotations are stored in arcseconds, so they are divided by 3600 to get degrees and
            // then converted to radians.
            rx = multi * Math.toRadians(localDatum.getRx() / 3600.0);
            ry = multi * Math.toRadians(localDatum.getRy() / 3600.0);
            rz = multi * Math.toRadians(localDatum.getRz() / 3600.0);

            double fromLatitude = Math.toRadians(this.latitude);
            double fromLongitude = Math.toRadians(this.longitude);
            double fromH = this.altitude;
            // Prime vertical radius of curvature, N = a / sqrt(1 - e² sin²φ).
            double fromN = fromA / Math.sqrt(1 - fromE2 * Math.sin(fromLatitude) * Math.sin(fromLatitude));

            // Calculate Geocentric coordinates
            double fromX = (fromN + fromH) * Math.cos(fromLatitude) * Math.cos(fromLongitude);
            double fromY = (fromN + fromH) * Math.cos(fromLatitude) * Math.sin(fromLongitude);
            double fromZ = ((1 - fromE2) * fromN + fromH) * Math.sin(fromLatitude);

            // Calculate Geocentric coordinates in new datum
            double toX = tx + (fromX - rz * fromY + ry * fromZ) * m;
            double toY = ty + (rz * fromX + fromY - rx * fromZ) * m;
            double toZ = tz + (-ry * fromX + rx * fromY + fromZ) * m;

            // Calculate new Geographical coordinates
            double bxy = Math.sqrt(toX * toX + toY * toY);
            double toPhi = Math.atan2(toZ, bxy * (1 - toE2));
            // Starting at 2π keeps the first delta at least 1.5π, since atan2 with a non-negative
            // second argument stays within ±π/2, so the loop always runs once and sets toN.
            double toPhiP = Math.PI * 2.0;
            double toLambda = Math.atan2(toY, toX);
            // A tolerance of 4/a radians is roughly 6.3e-7 when a is near 6,378,137 m, which is
            // about 4 m of arc; it uses the source ellipsoid's a.
            double epsilon = 4.0 / fromA;
            double toN = 0.0;
            double toH = 0.0;

            double delta = Math.abs(toPhi - toPhiP);
            while (delta > epsilon) {
                double SquareRootTerm = Math.sqrt(1 - toE2 * Math.sin(toPhi) * Math.sin(toPhi));
                toN = toA / SquareRootTerm;

                toPhiP = toPhi;
                toPhi = Math.atan2(toZ + toE2 * toN * Math.sin(toPhi), bxy);

                delta = Math.abs(toPhi - toPhiP);

            }
            // Height uses toN from the last pass, computed with the latitude before the final
            // update.
            toH = bxy / Math.cos(toPhi) - toN;
            // Six decimal places of a degree is about 0.1 m, and height is rounded to whole
            // metres.
            toPhi = round(Math.toDegrees(toPhi), 6);
            toLambda = round(Math.toDegrees(toLambda), 6);
            toH = round(toH, 0);

            return new GeoCoord(toPhi, toLambda, toH, toDatum);
        } else {
            return new GeoCoord(this);
        }
    }

    /**
     * Half-up rounding to nDec decimals, for example round(-2.5, 0) gives floor(-2.0) = -2.
     */
    private double round(double value, int nDec) {
        // floor keeps half-up rounding correct for negative values too
        long n = (long) Math.floor(Math.pow(10, nDec) * value + 0.5);
        double d = (double) n / Math.pow(10, nDec);

        return d;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public Datum getDatum() {
        return datum;
    }

    public Ellipsoid getEllipsoid() {
        // Looks the ellipsoid up by the datum's ellipsoid id and returns null when no datum is
        // set.
        return datum == null ? null : Ellipsoid.getEllipsoid(datum.getEllipsoidId());
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDatum(Datum datum) {
        this.datum = datum;
    }

}
