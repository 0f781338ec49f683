/*
 * Checks that the GGA parser reads the geoid separation for both GP and GN talkers, and rejects
 * sentences of another type or with a non-numeric field.
 */
package com.soldario.gps.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NmeaGgaParserTest {

	@Test
	public void ggaSentencesGiveTheGeoidSeparation() {
		NmeaGgaParser gps = new NmeaGgaParser("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		assertTrue(gps.isValid());
		assertEquals(46.9, gps.getGeoidSeparation(), 0);
		NmeaGgaParser gnss = new NmeaGgaParser("$GNGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,-3.5,M,,*47");
		assertEquals(-3.5, gnss.getGeoidSeparation(), 0);
		// A no-fix sentence with empty fields still counts as valid, and its separation reads as
		// 0.0.
		NmeaGgaParser noFix = new NmeaGgaParser("$GPGGA,123519,,,,,0,00,,,M,,M,,*66");
		assertTrue(noFix.isValid());
		assertEquals(0.0, noFix.getGeoidSeparation(), 0);
	}

	@Test
	public void otherOrBrokenSentencesAreNotValid() {
		assertFalse(new NmeaGgaParser("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A").isValid());
		// The separation field holds x instead of a number, so the sentence is rejected.
		assertFalse(new NmeaGgaParser("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,x,M,,*47").isValid());
	}
}
