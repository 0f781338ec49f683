/*
 * Checks that two pages format the same GPS fix according to the coordinate-unit and datum
 * preferences. For each case, showFix stores the preferences, reloads the datum provider, starts a
 * bound GpsService, opens the page and sends a fix at one fixed point. The datum test then reaches
 * Settings through the page's popup menu, changes the datum and returns RESULT_OK, and a fresh fix
 * shows the shifted position.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.utilities.geodesy.DatumProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositionLabelTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Preferences are committed, and the datum provider is reloaded before the service and page
	 * are built, so both use the chosen datum from their first fix.
	 */
	private Activity showFix(Class<? extends Activity> page, String units) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("coordinates_units_preference", units).putString("datum", "WGE").commit();
		DatumProvider.reloadDatum(app);
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		// The binder is registered before onStartCommand, so any bind the service triggers while
		// starting already resolves to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		service.onStartCommand(null, 0, 1);
		Activity activity = Robolectric.buildActivity(page).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		sendFix();
		return activity;
	}

	// Munich, Marienplatz
	private void sendFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Only position and time are set. The labels under test depend on nothing else.
		fix.setLatitude(48.1372);
		fix.setLongitude(11.5756);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the page's popup menu with the menu key, finds the view whose text is the caption, and
	 * clicks its parent, which is the item that handles clicks. It returns the activity that the
	 * click started.
	 */
	private Intent menu(Activity page, int caption) {
		page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ArrayList<View> items = new ArrayList<View>();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewsWithText(items, page.getString(caption), View.FIND_VIEWS_WITH_TEXT);
		((View) items.get(0).getParent()).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// UTM/MGRS of Munich (48.1372, 11.5756), worked out apart with Krueger's series.
	@Test
	public void pagesShowUtmAndMgrsInWgs84() {
		Activity sky = showFix(SkyActivity.class, "UTM");
		assertEquals("WGS84", text(sky, R.id.tvDatum));
		// UTM gives zone, band, easting and northing, separated by spaces.
		assertEquals("32 U 691611 5334758", text(sky, R.id.tvPosition));
		Activity nav = showFix(Navigation4Activity.class, "MGRS");
		assertEquals("WGS84", text(nav, R.id.umPosition));
		// On the four-panel page, the MGRS grid and easting sit on one line and the northing on
		// the next, while the datum name goes in the unit label.
		assertEquals("32U PU 91611\n34758", text(nav, R.id.tvLatLon));
	}

	// European 1950 chosen in the settings: Munich shows as 48.138041, 11.576655 (worked out apart
	// by a three-parameter shift through earth-centred coordinates onto the International ellipsoid).
	@Test
	public void otherDatumShiftsThePosition() {
		Activity sky = showFix(SkyActivity.class, "D");
		Intent settings = menu(sky, R.string.menu_settings);
		// The datum changes only after Settings has been opened, and the page picks it up once the
		// OK result is delivered to it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("datum", "EUR-M").commit();
		shadowOf(sky).receiveResult(settings, Activity.RESULT_OK, null);
		sendFix();
		assertEquals("EUR-M", text(sky, R.id.tvDatum));
		// In decimal degrees the longitude is padded to three integer digits, and three spaces
		// separate it from the latitude.
		assertEquals("48.138041\u00B0N   011.576655\u00B0E", text(sky, R.id.tvPosition));
	}
}
