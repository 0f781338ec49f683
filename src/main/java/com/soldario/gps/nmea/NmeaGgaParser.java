/*
 * Splits one comma-separated GGA sentence at construction; it is valid only when the first field
 * is the $GPGGA or $GNGGA tag, and field 11 is read as the geoid separation.
 */
package com.soldario.gps.nmea;

/**
 * Parser for Global Positioning System Fix Data sentence
 */
public class NmeaGgaParser {

	private boolean valid;
	private double geoidSeparation;

	public NmeaGgaParser(final String buffer) {
		this.parse(buffer);
	}
	
	private void parse(final String buffer) {
		final String[] arr = buffer.split(",");

		this.valid = arr.length > 0 &&
			(arr[0].equals("$GPGGA") || arr[0].equals("$GNGGA"));
		if (this.valid) {
			try {
				// split drops trailing empty fields, so a short sentence may have fewer than 12
				// entries; an absent or empty field 11 leaves geoidSeparation at 0.0 and the
				// sentence still valid.
				if (arr.length > 11 && arr[11] != null && !arr[11].equals("")) {
					this.geoidSeparation = Double.valueOf(arr[11]);
				}
			} catch (Exception ex) {
				// A non-numeric field 11 makes Double.valueOf throw, which marks the whole
				// sentence invalid.
				this.valid = false;
			}
		}
	}

	public boolean isValid() {
		return this.valid;
	}

	public double getGeoidSeparation() {
		return this.geoidSeparation;
	}

}
