/*
 * Converts a UTM reference into latitude and longitude with the inverse transverse Mercator
 * series, keeping every value in protected fields. Callers first set easting, northing and zone.
 * computeLatLng then derives the footprint latitude and every series term into further fields, and
 * toLatLng or a subclass combines those fields into degrees. Southern northings must already be
 * mirrored before computeLatLng runs, and each call overwrites the previous results.
 */
package com.soldario.gps.test.geodesy;

// Converts UTM grid references to latitude and longitude.
class UtmConverter {
    //+++++ UTM
    // +++ Values read from the grid reference.
    protected double easting;
    protected double northing;
    protected int zone;
    protected double originLng; // central meridian of the zone, in degrees
    protected double scaleFactor;
    protected String southernBands; // A, C - M
    // Ellipsoid parameters.
    protected double equatorialRadius;   // 6378137 meters
    protected double eccentricity;
    protected double eccentricitySq2;   // second eccentricity squared
    protected double e1Factor;
    protected double scaledNorthing; // northing divided by the scale factor.
    protected double mu;
    protected double phi1Coef;
    protected double phi2Coef;
    protected double phi3Coef;
    protected double phi4Coef;
    protected double dNorm;
    protected double dEasting; // Easting relative to the false easting.
    protected double halfDSquared;
    protected double d4Term;
    protected double d6Term;
    protected double radiusN;
    protected double radiusR;
    protected double sNorm;
    protected double tanPhi;
    protected double cos2Phi;
    protected double c1Term;
    protected double d3Term;
    protected double d5Term;
    protected double lngOffsetDeg;
    protected double lngOffsetRad;
    protected double footprintLat;
    final CoordinateFormatter formatter;
    //+++

    UtmConverter(CoordinateFormatter formatter)
    {
        this.formatter = formatter;
        //+++ UTM
        this.southernBands = "ACDEFGHJKLM"; // A, C - M
        // Equatorial radius, first eccentricity and second eccentricity squared of the WGS 84
        // ellipsoid, with the UTM central-meridian scale factor 0.9996.
        equatorialRadius = 6378137.0d;   // 6378137 meters
        eccentricity = 0.081819191;
        eccentricitySq2 = 0.006739497;
        scaleFactor = 0.9996;
    }

    // Computes the footprint latitude and the series terms for the current easting/northing.
    protected void computeLatLng() {
        scaledNorthing = northing / scaleFactor;
        // Rectifying latitude mu in radians: meridian arc length divided by the radius times the
        // series 1 - e²/4 - 3e⁴/64 - 5e⁶/256.
        mu = scaledNorthing / (equatorialRadius * (1 - CoordinateFormatter.pow(eccentricity, 2) / 4 - 3 * CoordinateFormatter.pow(eccentricity, 4) / 64 - 5 * CoordinateFormatter.pow(eccentricity, 6) / 256));
        //+++ Find the footprint latitude.
        e1Factor = (1.0d - CoordinateFormatter.pow(1.0d - eccentricity * eccentricity, 0.5)) / (1.0d + CoordinateFormatter.pow(1.0d - eccentricity * eccentricity, 0.5));
        phi1Coef = 3 * e1Factor / 2 - 27 * CoordinateFormatter.pow(e1Factor, 3) / 32;
        phi2Coef = 21 * CoordinateFormatter.pow(e1Factor, 2) / 16 - 55 * CoordinateFormatter.pow(e1Factor, 4) / 32;
        phi3Coef = 151 * CoordinateFormatter.pow(e1Factor, 3) / 96;
        phi4Coef = 1097 * CoordinateFormatter.pow(e1Factor, 4) / 512;
        // Footprint latitude: the latitude whose meridian arc equals the scaled northing, obtained
        // from mu plus the sine series in e1Factor.
        footprintLat = mu + phi1Coef * CoordinateFormatter.sin(2 * mu) + phi2Coef * CoordinateFormatter.sin(4 * mu) + phi3Coef * CoordinateFormatter.sin(6 * mu) + phi4Coef * CoordinateFormatter.sin(8 * mu);
        // Radii of curvature at the footprint latitude: radiusN in the prime vertical, radiusR
        // along the meridian.
        radiusN = equatorialRadius / CoordinateFormatter.pow(1 - CoordinateFormatter.pow(eccentricity * CoordinateFormatter.sin(footprintLat), 2), 0.5);
        radiusR = equatorialRadius * (1 - (eccentricity * eccentricity)) / CoordinateFormatter.pow(1 - CoordinateFormatter.pow(eccentricity * CoordinateFormatter.sin(footprintLat), 2), 1.5);

        tanPhi = (radiusN * CoordinateFormatter.tan(footprintLat) / radiusR);
        // Distance from the 500,000 m false easting, positive west of the central meridian, which
        // is why longitude is originLng minus the offset. An easting of 400,000 gives 100,000.
        dEasting = 5.0e5 - easting;
        dNorm = dEasting / (radiusN * scaleFactor);
        halfDSquared = dNorm * dNorm / 2.0;
        // Holds the square of the tangent of the footprint latitude, used by the latitude and
        // longitude series terms.
        cos2Phi = CoordinateFormatter.pow(CoordinateFormatter.tan(footprintLat), 2);
        c1Term = eccentricitySq2 * CoordinateFormatter.pow(CoordinateFormatter.cos(footprintLat), 2);
        d4Term = -(5 + 3 * cos2Phi + 10 * c1Term - 4 * c1Term * c1Term - 9 * eccentricitySq2) * CoordinateFormatter.pow(dNorm, 4) / 24;
        d6Term = (61 + 90 * cos2Phi + 298 * c1Term + 45 * cos2Phi * cos2Phi - 252 * eccentricitySq2 - 3 * c1Term * c1Term) * CoordinateFormatter.pow(dNorm, 6) / 720;


        // This is the same value as dNorm; the longitude series below builds on it with the third-
        // and fifth-order terms.
        sNorm = dEasting / (radiusN * scaleFactor);
        d3Term = (1 + 2 * cos2Phi + c1Term) * CoordinateFormatter.pow(dNorm, 3) / 6;
        d5Term = (5 - 2 * c1Term + 28 * cos2Phi - 3 * CoordinateFormatter.pow(c1Term, 2) + 8 * eccentricitySq2 + 24 * CoordinateFormatter.pow(cos2Phi, 2)) * CoordinateFormatter.pow(dNorm, 5) / 120;
        lngOffsetRad = (sNorm - d3Term + d5Term) / CoordinateFormatter.cos(footprintLat);

        lngOffsetDeg = lngOffsetRad * 180.0d / Math.PI;
    }

    //+++
    protected String isSouthern(String baseStr) {
        // indexOf is a substring search, so a lowercase letter, or any band from N upward, returns
        // "N".
        if ((this.southernBands.indexOf(baseStr) > -1)) {
            return ("S");
        } else {
            return ("N");
        }
    }

    //+++ UTM to Lat/Lng.
    public double[] toLatLng(String mgrsstring) {
        // The normalized string is split by position: two zone digits, one band letter, six
        // easting digits, and the remainder as the northing.
        String clean = formatter.normalizeMgrs(mgrsstring);

        String[] MGRSArray = {
                clean.substring(0, 2),
                clean.substring(2, 3),
                clean.substring(3, 9),
                clean.substring(9)};

        double[] retval = {0.00d, 0.00d};
        zone = Integer.parseInt(MGRSArray[0]);
        String baseStr = MGRSArray[1];
        easting = Double.parseDouble(MGRSArray[2]);
        northing = Double.parseDouble(MGRSArray[3]);
        String sNOh = isSouthern(baseStr);
        if (sNOh.equals("S")) {
            // Southern northings are mirrored about the 10,000,000 m false northing before the
            // series runs, and the latitude sign is restored afterwards.
            northing = 1.0e7 - northing;
        }

        computeLatLng();

        double latA = (footprintLat - tanPhi * (halfDSquared + d4Term + d6Term));
        double lat = 180d * latA / Math.PI;

        // Central meridian of the zone: zone 33 gives 6 × 33 - 183 = 15 degrees, while a zone of 0
        // or less falls back to 3.
        if (zone > 0) {
            originLng = 6d * zone - 183d;
        } else {
            originLng = 3d;
        }
        double lng = originLng - lngOffsetDeg;
        if (sNOh.equals("S")) {
            retval[0] = -lat;
        } else {
            retval[0] = lat;
        }
        retval[1] = lng;
        //+++
        return retval;
    }

}
