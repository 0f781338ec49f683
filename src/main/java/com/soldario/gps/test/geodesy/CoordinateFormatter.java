/*
 * Converts WGS84 latitude and longitude to UTM, MGRS and Maidenhead strings, and parses degree,
 * UTM and MGRS text back. toUtm and toMgrs share the private utm projection, which returns zone,
 * easting and northing in metres. The band letters come from MgrsBands and the square letters from
 * LetterTable, each built around this formatter. The six degree parsers share one regex helper
 * that returns null instead of throwing. parseUtm and parseMgrs turn their two parse exceptions
 * into null. The instance holds no state.
 */
package com.soldario.gps.test.geodesy;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Formats latitude/longitude (WGS84) as UTM, MGRS and Maidenhead locator, and parses them back.
public class CoordinateFormatter
{
    /**
     * Each pattern must match the whole input, as in 48°08'13.9"N. There are no spaces, a degree
     * sign, whole-number degree and minute fields, a fraction only on the last number, and an N/S
     * or E/W letter. Latitude degrees take one or two digits, longitude degrees one to three.
     */
    private static final Pattern LAT_D = Pattern.compile("(\\d{1,2}(?:\\.\\d*)?)\u00B0([NS])");
    private static final Pattern LAT_DM = Pattern.compile("(\\d{1,2})\u00B0(\\d{1,2}(?:\\.\\d*)?)'([NS])");
    private static final Pattern LAT_DMS = Pattern.compile("(\\d{1,2})\u00B0(\\d{1,2})'(\\d{1,2}(?:\\.\\d*)?)\"([NS])");
    private static final Pattern LON_D = Pattern.compile("(\\d{1,3}(?:\\.\\d*)?)\u00B0([EW])");
    private static final Pattern LON_DM = Pattern.compile("(\\d{1,3})\u00B0(\\d{1,2}(?:\\.\\d*)?)'([EW])");
    private static final Pattern LON_DMS = Pattern.compile("(\\d{1,3})\u00B0(\\d{1,2})'(\\d{1,2}(?:\\.\\d*)?)\"([EW])");

    public CoordinateFormatter()
    {
    }

    /**
     * Thin wrappers over Math that the projection formulas call.
     */
    static double pow(double x, double y)
    {
        return Math.pow(x, y);
    }

    static double sin(double x)
    {
        return Math.sin(x);
    }

    static double cos(double x)
    {
        return Math.cos(x);
    }

    static double tan(double x)
    {
        return Math.tan(x);
    }

    // Removes all whitespace and upper-cases a UTM/MGRS reference.
    String normalizeMgrs(String s)
    {
        return s.replaceAll("\\s", "").toUpperCase(Locale.US);
    }

    //+++ Lat/Lng to UTM (WGS84): {zone, easting, northing}.
    private double[] utm(double lat, double lon)
    {
        // WGS84 ellipsoid values: semi-major axis a, flattening f, powers of the first
        // eccentricity squared, the second eccentricity squared ep2, and the UTM scale factor k0.
        double a = 6378137.0d;
        double f = 1 / 298.257223563d;
        double e2 = 2 * f - f * f;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double ep2 = e2 / (1 - e2);
        double k0 = 0.9996d;
        // Zone from 6° bands. For lon -0.13, (179.87 / 6 = 29.97 → 29) + 1 gives 30. For lon
        // 11.58, 1 + 31 gives 32.
        int zone = lon < 0 ? (int) ((180 + lon) / 6) + 1 : (int) (lon / 6) + 31;
        double phi = Math.toRadians(lat);
        double n = a / Math.sqrt(1 - e2 * sin(phi) * sin(phi));
        double t = tan(phi) * tan(phi);
        double c = ep2 * cos(phi) * cos(phi);
        // Offset from the zone's central meridian 6·zone − 183 (zone 32: 9°), scaled by cos φ. The
        // easting and northing series below are powers of this value.
        double aa = Math.toRadians(lon - (6 * zone - 183)) * cos(phi);
        // Meridian arc length from the equator to latitude φ, in metres.
        double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * phi)
                - (35 * e6 / 3072) * sin(6 * phi));
        // A false easting of 500000 m puts the central meridian at 500 km, so eastings stay
        // positive.
        double easting = 500000 + k0 * n * (aa + (1 - t + c) * pow(aa, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * pow(aa, 5) / 120);
        double northing = k0 * (m + n * tan(phi) * (aa * aa / 2
                + (5 - t + 9 * c + 4 * c * c) * pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * pow(aa, 6) / 720));
        // South of the equator, 10 000 000 m is added so northings stay positive. The hemisphere
        // itself is not part of the returned array.
        if (lat < 0)
        {
            northing += 1.0e7;
        }
        return new double[]{zone, easting, northing};
    }

    /**
     * Left-pads with zeros up to width, so pad(7, 2) is "07". Longer values come back unchanged.
     */
    private static String pad(int value, int width)
    {
        String s = String.valueOf(value);
        while (s.length() < width)
        {
            s = "0" + s;
        }
        return s;
    }

    // "ZZ B EEEEEE NNNNNNN"
    public String toUtm(double lat, double lon)
    {
        double[] u = utm(lat, lon);
        // The casts cut easting and northing to whole metres. The zone is padded to two digits.
        return pad((int) u[0], 2) + " " + new MgrsBands(this).bandLetter(lat) + " " + (int) u[1] + " " + (int) u[2];
    }

    // "ZZB CR EEEEE NNNNN"
    public String toMgrs(double lat, double lon)
    {
        double[] u = utm(lat, lon);
        int zone = (int) u[0];
        LetterTable letters = new LetterTable(this);
        // Only the metres within the 100 km square are kept: easting 691607 gives 91607 and
        // northing 5334760 gives 34760, each padded to five digits. The two letters of the square
        // come from LetterTable for the same zone.
        return pad(zone, 2) + new MgrsBands(this).bandLetter(lat) + " "
                + letters.eastingLetter(zone, u[1]) + letters.northingLetter(zone, u[2]) + " "
                + pad((int) u[1] % 100000, 5) + " " + pad((int) u[2] % 100000, 5);
    }

    // Maidenhead locator with the given number of character pairs.
    public String toLocator(double lat, double lon, int pairs)
    {
        // A field is 20° of longitude by 10° of latitude. Each pass takes the integer part and
        // scales the remainder for the next pair. Pairs go capitals, then digits (×10), then lower
        // case (×24). For lon 11.58, lat 48.14: x 9.579 → J and y 13.814 → N, then 5 and 8, then s
        // and d. Three pairs give JN58sd.
        StringBuilder sb = new StringBuilder();
        double x = (lon + 180.0) / 20.0;
        double y = (lat + 90.0) / 10.0;
        for (int i = 0; i < pairs; i++)
        {
            int xi = (int) x;
            int yi = (int) y;
            char first = i == 0 ? 'A' : (i % 2 == 1 ? '0' : 'a');
            sb.append((char) (first + xi)).append((char) (first + yi));
            int next = i % 2 == 0 ? 10 : 24;
            x = (x - xi) * next;
            y = (y - yi) * next;
        }
        return sb.toString();
    }

    // Degrees from the groups of a match: degrees, [minutes, [seconds,]] hemisphere; null when out of range.
    private static Double angle(Pattern pattern, String s, double max, String negative)
    {
        Matcher m = pattern.matcher(s);
        if (!m.matches())
        {
            return null;
        }
        int count = m.groupCount();
        double value = Double.parseDouble(m.group(1));
        for (int i = 2; i < count; i++)
        {
            double part = Double.parseDouble(m.group(i));
            if (part >= 60)
            {
                return null;
            }
            value += part / (i == 2 ? 60.0 : 3600.0);
        }
        if (value > max)
        {
            return null;
        }
        return m.group(count).equals(negative) ? -value : value;
    }

    public Double parseLatitudeD(String s)
    {
        return angle(LAT_D, s, 90, "S");
    }

    public Double parseLatitudeDm(String s)
    {
        return angle(LAT_DM, s, 90, "S");
    }

    public Double parseLatitudeDms(String s)
    {
        return angle(LAT_DMS, s, 90, "S");
    }

    public Double parseLongitudeD(String s)
    {
        return angle(LON_D, s, 180, "W");
    }

    public Double parseLongitudeDm(String s)
    {
        return angle(LON_DM, s, 180, "W");
    }

    public Double parseLongitudeDms(String s)
    {
        return angle(LON_DMS, s, 180, "W");
    }

    public double[] parseUtm(String s)
    {
        // Only these two exceptions become null. The text goes to UtmConverter as given, without
        // the whitespace and case normalizing that parseMgrs applies.
        try
        {
            return new UtmConverter(this).toLatLng(s);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        catch (StringIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public double[] parseMgrs(String s)
    {
        try
        {
            // Spaces are removed and letters upper-cased first, so "32u pu 91607 34760" is read
            // like "32UPU9160734760".
            return new MgrsDecoder(this).decode(normalizeMgrs(s));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        catch (StringIndexOutOfBoundsException e)
        {
            return null;
        }
    }
}
