/*
 * Static helpers that the DAOs' toValues methods use to write nullable boxed numbers and strings
 * into ContentValues.
 */
package com.soldario.gps.test.database.dao;

import android.content.ContentValues;

// Puts the value under the key, or SQL NULL when the value is null.
public class ValuesPutter {
	public static void put(ContentValues values, String key, Float value) {
		if(value == null) {
			values.putNull(key);
		}
		else {
			values.put(key, value);
		}
	}

	/**
	 * Java picks the overload by the argument's static type, so a primitive int, such as
	 * has_pressure_sensor's 1 or 0, boxes to Integer and comes here.
	 */
	public static void put(ContentValues values, String key, Integer value) {
		if(value == null) {
			values.putNull(key);
		}
		else {
			values.put(key, value);
		}
	}

	public static void put(ContentValues values, String key, Long value) {
		if(value == null) {
			values.putNull(key);
		}
		else {
			values.put(key, value);
		}
	}

	public static void put(ContentValues values, String key, String value) {
		if(value == null) {
			values.putNull(key);
		}
		else {
			values.put(key, value);
		}
	}
}
