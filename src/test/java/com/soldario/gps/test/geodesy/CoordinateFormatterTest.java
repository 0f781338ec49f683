package com.soldario.gps.test.geodesy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.Datum;

import org.junit.Test;

/**
 * Expected grid references (UTM/MGRS truncated to the metre) were each worked out apart with
 * Krueger's series, a forward and inverse transverse Mercator independent of the app's code.
 * Expected datum shifts were worked out apart by a three-parameter shift through
 * earth-centred (ECEF) coordinates.
 */
public class CoordinateFormatterTest {

	private final CoordinateFormatter formatter = new CoordinateFormatter();

	// lat, lon, toUtm, toMgrs; the last two in the southern hemisphere less than 1 degree below a band edge
	private static final Object[][] POINTS = {
		{ 48.1372, 11.5756, "32 U 691611 5334758", "32U PU 91611 34758" },
		{ -33.856784, 151.215297, "56 H 334900 6252290", "56H LH 34900 52290" },
		{ -45.6456, 23.3545, "34 G 683473 4942631", "34G FQ 83473 42631" },
		{ 0.0, 0.0, "31 N 166021 0", "31N AA 66021 00000" },
		{ -0.5, 10.0, "32 M 611276 9944726", "32M PE 11276 44726" },
		{ -8.5, 20.0, "34 L 389933 9060283", "34L CR 89933 60283" },
	};

	// One metre of truncation is below 1e-5 degrees.
	@Test
	public void utmAndMgrsRoundTrips() {
		for (Object[] p : POINTS) {
			double[] expected = { (Double) p[0], (Double) p[1] };
			assertEquals(p[2], formatter.toUtm(expected[0], expected[1]));
			assertEquals(p[3], formatter.toMgrs(expected[0], expected[1]));
			// The parsers return { latitude, longitude }, which is compared with the input point.
			assertArrayEquals((String) p[2], expected, formatter.parseUtm((String) p[2]), 1e-5);
			assertArrayEquals((String) p[3], expected, formatter.parseMgrs((String) p[3]), 1e-5);
		}
	}

	@Test
	public void locatorPairs() {
		// The last argument is the number of character pairs: 6 gives 12 characters, 3 gives 6.
		assertEquals("JN58sd92bw72", formatter.toLocator(48.1372, 11.5756, 6));
		assertEquals("QF56od", formatter.toLocator(-33.856784, 151.215297, 3));
		assertEquals("FN20xq", formatter.toLocator(40.689247, -74.044502, 3));
	}

	// The page tries D, then DM, then DMS on any text: each parser takes only its own form.
	@Test
	public void parsersAreStrict() {
		assertEquals(48.1372, formatter.parseLatitudeD("48.137200\u00B0N"), 1e-9);
		assertEquals(-74.044502, formatter.parseLongitudeDm("074\u00B002.6701'W"), 1e-6);
		assertEquals(11.5756, formatter.parseLongitudeDms("011\u00B034'32.160\"E"), 1e-9);
		assertNull(formatter.parseLatitudeD("48\u00B008.2320'N"));
		assertNull(formatter.parseLatitudeDm("48\u00B008'13.920\"N"));
		// Out of range values, 60 minutes, the wrong hemisphere letter, a letter inside the digits
		// and a bare zone all give null.
		assertNull(formatter.parseLatitudeD("91.000000\u00B0N"));
		assertNull(formatter.parseLongitudeD("181.000000\u00B0E"));
		assertNull(formatter.parseLatitudeDm("48\u00B060.0000'N"));
		assertNull(formatter.parseLatitudeD("48.1372\u00B0E"));
		assertNull(formatter.parseUtm(""));
		assertNull(formatter.parseUtm("32 U 69161A 5334758"));
		assertNull(formatter.parseMgrs("32U"));
	}

	// Negative values round away from zero (Madrid); back to WGS84 undoes the local shift; WGS84 to
	// WGS84 is the same point; an unknown stored code falls back to WGS84.
	@Test
	public void datumShifts() {
		Coordinate madrid = new Coordinate(40.4168, -3.7038, 0).convertToDatum(Datum.byCode("EUR-M"));
		assertEquals(40.417972, madrid.getLatitude(), 1e-9);
		assertEquals(-3.702582, madrid.getLongitude(), 1e-9);
		// The round trip is allowed 2e-6 degrees. WGS84 to itself must match exactly.
		assertEquals(-3.7038, madrid.convertToDatum(Datum.wgs84()).getLongitude(), 2e-6);
		Coordinate nyc = new Coordinate(40.689247, -74.044502, 0).convertToDatum(Datum.byCode("NAS-C"));
		assertEquals(40.689246, nyc.getLatitude(), 1e-9);
		assertEquals(-74.044931, nyc.getLongitude(), 1e-9);
		assertEquals(-74.044502, new Coordinate(40.689247, -74.044502, 0).convertToDatum(Datum.wgs84()).getLongitude(), 0);
		assertEquals("WGE", Datum.byCode("XYZ").getCode());
	}
}
