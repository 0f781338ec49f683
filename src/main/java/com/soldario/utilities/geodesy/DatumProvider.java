/*
 * Caches one Datum for the whole process, built on first use by Datum.byCode from the "datum"
 * preference, defaulting to "WGE". reloadDatum clears the cache and reads the preference again.
 */
package com.soldario.utilities.geodesy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DatumProvider {

	private static Datum current = null;

	public static Datum getDatum(Context ctx) {
		if (current == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			current = Datum.byCode(prefs.getString("datum", "WGE"));
		}
		return current;
	}

	public static Datum reloadDatum(Context ctx) {
		current = null;
		return getDatum(ctx);
	}
}
