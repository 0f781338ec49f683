/*
 * Robolectric checks of the coordinate conversion activity. Before each test a created but
 * unstarted GpsService is bound by component name, then open() launches the activity with an
 * operation code and a position in millionths of a degree. type() focuses a field, sets its text
 * and drains the main looper, after which text() reads the converted formats from the other
 * fields. The tests cover conversion in both directions, the rejection of invalid text, and what
 * OK and Cancel do under the CONV and MOD operations.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConversionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindService() {
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		// Any bindService for GpsService now receives this binder, so the activity connects during
		// setup() without a running service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
	}

	/**
	 * latE6 and lonE6 are degrees times one million, e.g. 48137200 is 48.1372°; setup() takes the
	 * activity through create, start and resume.
	 */
	private CoordinateConversionActivity open(String oper, int latE6, int lonE6) {
		Intent intent = new Intent(app, CoordinateConversionActivity.class).putExtra("oper", oper)
				.putExtra("latitude_e6", latE6).putExtra("longitude_e6", lonE6);
		return Robolectric.buildActivity(CoordinateConversionActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Focus comes first, as when a user types. The idle step then runs whatever the text
		// change posted, so the other fields are up to date before any assertion reads them.
		field.requestFocus();
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	// Munich's D/DM/DMS, UTM, MGRS and locators; the inverses were worked out apart with Krueger's
	// series (not the app's code): "56H LH 34900 52290" -> -33.8567887, 151.2152941;
	// "18 T 580735 4504700" -> 40.6892436, -74.0445097.
	@Test
	public void typingFillsTheOtherFields() {
		CoordinateConversionActivity conv = open("CONV", 0, 0);
		type(conv, R.id.edit_lat_dms, "48\u00B008'13.920\"N");
		type(conv, R.id.edit_lon_dms, "011\u00B034'32.160\"E");
		// 48°08'13.920" gives 48 + 8/60 + 13.92/3600 = 48.137200.
		assertEquals("48.137200\u00B0N", text(conv, R.id.edit_lat_d));
		assertEquals("32 U 691611 5334758", text(conv, R.id.edit_utm));
		assertEquals("32U PU 91611 34758", text(conv, R.id.edit_mgrs));
		assertEquals("JN58sd92bw72", text(conv, R.id.edit_loc6));
		type(conv, R.id.edit_mgrs, "56H LH 34900 52290");
		// A southern latitude is shown without a sign, followed by the letter S.
		assertEquals("33.856789\u00B0S", text(conv, R.id.edit_lat_d));
		assertEquals("151.215294\u00B0E", text(conv, R.id.edit_lon_d));
		assertEquals("QF56od", text(conv, R.id.edit_loc3));
		type(conv, R.id.edit_utm, "18 T 580735 4504700");
		// 0.6892436 × 60 = 41.3546 minutes, kept to four decimals.
		assertEquals("40\u00B041.3546'N", text(conv, R.id.edit_lat_dm));
		assertEquals("FN20xq", text(conv, R.id.edit_loc3));
	}

	@Test
	public void invalidTextKeepsTheFocus() {
		CoordinateConversionActivity conv = open("CONV", 48137200, 11575600);
		EditText latDm = (EditText) conv.findViewById(R.id.edit_lat_dm);
		// Sixty minutes is out of range, so the field shows the error background instead of
		// converting.
		type(conv, R.id.edit_lat_dm, "48\u00B060.0000'N");
		assertEquals(R.drawable.bg_input_err, shadowOf(latDm.getBackground()).getCreatedFromResId());
		conv.findViewById(R.id.edit_utm).requestFocus();
		// Focus cannot leave a field that holds invalid text, and the UTM field still shows the
		// value from the starting position.
		assertTrue(latDm.hasFocus());
		assertEquals("32 U 691611 5334758", text(conv, R.id.edit_utm));
	}

	// CONV: OK opens a new waypoint there; in MOD mode (the waypoint editor's Modify) Cancel returns nothing.
	@Test
	public void okOpensANewWaypointAndCancelReturnsNothing() {
		CoordinateConversionActivity conv = open("CONV", 48137200, 11575600);
		conv.findViewById(R.id.buttonOk).performClick();
		Intent newWaypoint = shadowOf(conv).getNextStartedActivity();
		assertEquals(ShowWaypointActivity.class.getName(), newWaypoint.getComponent().getClassName());
		assertEquals("NEW", newWaypoint.getStringExtra("oper"));
		// The new waypoint gets the latitude in degrees as a double, 48137200 / 1e6.
		assertEquals(48.1372, newWaypoint.getDoubleExtra("latitude", 0), 1e-9);
		assertTrue(conv.isFinishing());
		CoordinateConversionActivity cancelled = open("MOD", 48137200, 11575600);
		cancelled.findViewById(R.id.buttonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}
}
