/*
 * Drives the four-panel navigation page against a GpsService instance built in the test, so the
 * page shows live values without a device. Each test stores preferences or sends fixes and sensor
 * events, then drains the main looper before checking views. The helpers read the one visible
 * child of a panel, or the same text view across all four panels, so a single string can check
 * every panel at once. Setup has to run before the page opens, because the page binds to the
 * service and looks up sensors when it starts.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Four-panel navigation: the measure of each panel, swipes, values, VMG and the compass panel. */
@RunWith(RobolectricTestRunner.class)
public class Navigation4PageTest {

	/**
	 * The shared preferences are the app's defaults, so values stored here are the ones the page
	 * reads when it opens.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	GpsService svc;
	SensorManager sm;
	LocationManager lm;
	Navigation4Activity page;

	/**
	 * Runs before each test, so every test gets a fresh service, sensors and managers.
	 */
	@Before
	public void setUp() {
		svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		// Binding to GpsService from the page now returns this service's binder, so the page and
		// the test share one service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without these registrations, getDefaultSharedSensor lookups in the page and in sensor()
		// would find no accelerometer or magnetometer.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Builds a new page through create, start and resume, then drains the looper. Calling it a
	 * second time replaces the page the tests inspect.
	 */
	void open() {
		page = Robolectric.buildActivity(Navigation4Activity.class).setup().get();
		idle();
	}

	@Test
	public void panelsShowTheStoredMeasureAndASwipeStoresTheNext() {
		// Panel 3 is given a stored measure and the other panels keep their defaults, so one check
		// covers both the stored case and the default case.
		prefs.edit().putInt("navigation_panel_3", 8).commit();
		open();
		// defaults 6, 1, 0: time, speed, bearing; panel 3 stored: compass
		assertTrue(shown(R.id.panel0).findViewById(R.id.tvCurtime) != null);
		assertTrue(shown(R.id.panel1).findViewById(R.id.tvSpeed) != null);
		assertTrue(shown(R.id.panel2).findViewById(R.id.tvBearing) != null);
		assertTrue(shown(R.id.panel3).findViewById(R.id.tvCompass) != null);

		View panel = page.findViewById(R.id.panel0);
		long t = SystemClock.uptimeMillis();
		// A touch from x=300 to x=100 at the same height is a 200-pixel swipe to the left,
		// delivered as down, move and up events 10 ms apart.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 50f, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200f, 50f, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100f, 50f, 0));
		idle();
		assertTrue(shown(R.id.panel0).findViewById(R.id.tvAltitude) != null);
		// The swipe moves panel 0 from its default measure, 6, to measure 7, and the page stores
		// the new value under the panel's own key.
		assertEquals(7, prefs.getInt("navigation_panel_0", -1));
		// a page opened again shows its own help
		open();
		assertEquals(View.VISIBLE, page.findViewById(R.id.helpContainer).getVisibility());
	}

	@Test
	public void valuesAndVmgFollowTheFixes() {
		open();
		// A speed of 10 m/s is 36.0 km/h (10 × 3.6), which is what each panel shows.
		shadowOf(lm).simulateLocation(fix(45.0, 9.0, 10f, 45f));
		idle();
		assertEquals("[36.0][36.0][36.0][36.0]", all(R.id.tvSpeed));
		assertEquals("[  45°][  45°][  45°][  45°]", all(R.id.tvBearing));
		// Before a waypoint is tracked, all three VMG fields read "off" on every panel.
		assertEquals("[off][off][off][off]", all(R.id.tvVMGSpeed));
		assertEquals("[off][off][off][off]", all(R.id.tvVMGDistance));
		assertEquals("[off][off][off][off]", all(R.id.tvVMGBearing));

		Waypoint target = new Waypoint();
		target.setId(1L);
		target.setLatitudeE6(45010000);
		target.setLongitudeE6(9000000);
		// Tracking starts on the page itself. The next two fixes move north toward the target at
		// latitude 45.010.
		page.startTracking(target);
		shadowOf(lm).simulateLocation(fix(45.001, 9.0, 10f, 0f));
		shadowOf(lm).simulateLocation(fix(45.002, 9.0, 10f, 0f));
		idle();
		// 0.008 degrees of latitude south of the waypoint, heading for it
		assertEquals("[889][889][889][889]", all(R.id.tvVMGDistance));
		assertEquals("[JG][JG][JG][JG]", all(R.id.lbVMGSpeed2));
		String bearing = ((TextView) page.findViewById(R.id.panel0).findViewById(R.id.tvVMGBearing)).getText().toString();
		// Taking the value modulo 360 accepts either 0 or 360 as the reading for due north.
		assertEquals(0, Integer.parseInt(bearing.replace("°", "").trim()) % 360);

		// the VMG speed averages the last ten samples: ten fixes going away fill them all,
		// so its sign can't depend on the time between the fixes
		for (int i = 1; i <= 10; i++) {
			// Each fix is 0.01° further south than the one before, heading 180°, so each one moves
			// away from the waypoint.
			shadowOf(lm).simulateLocation(fix(45.002 - i * 0.01, 9.0, 10f, 180f));
		}
		idle();
		TextView direction = (TextView) page.findViewById(R.id.panel3).findViewById(R.id.lbVMGSpeed2);
		assertEquals("GJ", direction.getText().toString());
		// On moving away, the direction label changes its text and is drawn in the VMG panel
		// colour.
		assertEquals(page.getResources().getColor(R.color.nav4panelsVMG), direction.getCurrentTextColor());
	}

	@Test
	public void compassPanelShowsTheHeadingAndTextFitsItsPanel() {
		open();
		for (int i = 0; i < 5; i++) {
			// The device lies flat with gravity on +z, and the horizontal field points along +x.
			// North is then to the device's right, so its top faces west and the heading is 270°.
			sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			sensor(Sensor.TYPE_MAGNETIC_FIELD, 20f, 0f, -40f);
		}
		idle();
		assertEquals("[ 270°][ 270°][ 270°][ 270°]", all(R.id.tvCompass));

		shadowOf(lm).simulateLocation(fix(45.0, 9.0, 10f, 45f));
		idle();
		// 70 % of the panel's height for one line, 60 % shared by the two lines of the position
		View panel = page.findViewById(R.id.panel1);
		// The expected sizes allow a 0.5-pixel tolerance, because the text size is a float taken
		// as a fraction of the panel height.
		assertEquals(panel.getHeight() * 0.7f, ((TextView) panel.findViewById(R.id.tvSpeed)).getTextSize(), 0.5f);
		assertEquals(panel.getHeight() * 0.6f / 2, ((TextView) panel.findViewById(R.id.tvLatLon)).getTextSize(), 0.5f);
	}

	/**
	 * Returns the one visible child of a panel, or null if none is visible. The assert fails as
	 * soon as a second visible child turns up.
	 */
	View shown(int panelId) {
		ViewGroup panel = (ViewGroup) page.findViewById(panelId);
		View shown = null;
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = panel.getChildAt(i);
			}
		}
		return shown;
	}

	/**
	 * Reads the same view id inside each panel, in order 0 to 3, and wraps each text in brackets,
	 * for example "[36.0][36.0][36.0][36.0]".
	 */
	String all(int id) {
		String s = "";
		for (int panel : new int[] { R.id.panel0, R.id.panel1, R.id.panel2, R.id.panel3 }) {
			s += "[" + ((TextView) page.findViewById(panel).findViewById(id)).getText() + "]";
		}
		return s;
	}

	/**
	 * The sensor comes from getDefaultSensor, so the type must have been added in setUp, or the
	 * event would carry no sensor.
	 */
	void sensor(int type, float... values) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
	}

	/**
	 * Altitude, accuracy and both timestamps are filled with current values, so the service does
	 * not drop the fix as stale or incomplete.
	 */
	static Location fix(double lat, double lon, float speed, float bearing) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(speed);
		l.setBearing(bearing);
		l.setAltitude(120.0);
		l.setAccuracy(5f);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/**
	 * Runs every task already queued on the main looper without moving the clock forward.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
