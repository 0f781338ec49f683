/*
 * Robolectric tests for the compass page: heading, magnetic declination, the true/magnetic toggle,
 * the geocoded address line, the help overlay and sizing. Setup starts a local geocoding stub and
 * writes its URL into the static endpoint of both Geocoder classes, makes AsyncTasks run inline,
 * binds a started GpsService and adds accelerometer and magnetometer sensors before the page is
 * built, so the page finds them when it starts. Tests send sensor events and simulated positions,
 * then draw the compass view onto a bitmap and read the last nine texts it drew.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import stubs.geocoding.GeocodingServer;

/** Compass page: heading, declination, the true/magnetic button, the address line and the help overlay. */
@RunWith(RobolectricTestRunner.class)
public class CompassPageTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	GeocodingServer geocoding = new GeocodingServer();
	SensorManager sm;
	LocationManager lm;
	CompassActivity page;

	@Before
	public void setUp() throws Exception {
		String url = geocoding.start(0);
		com.soldario.geocode.Geocoder.GEOCODE_URL = url;
		com.soldario.gps.test.geodesy.Geocoder.GEOCODE_URL = url;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GpsService svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registered before the page is built so getDefaultSensor returns these sensors when the
		// page starts.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		page = Robolectric.buildActivity(CompassActivity.class).setup().get();
		idle();
	}

	@After
	public void tearDown() {
		geocoding.stop();
	}

	@Test
	public void headingDeclinationAndTheTrueHeadingButton() {
		for (int i = 0; i < 5; i++) {
			// Gravity straight along z means the device lies flat; with the horizontal field along
			// −x the expected heading is 90°, east.
			sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			sensor(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
		}
		idle();
		// magnetic heading and its compass point; no declination yet
		assertTrue(drawnTexts().containsAll(List.of("90° E", "---")));
		TextView button = (TextView) page.findViewById(R.id.tvRotateButton);
		assertEquals(View.GONE, button.getVisibility());

		shadowOf(lm).simulateLocation(fix(48.1372, 11.5756));
		idle();
		// Expected declination comes from the same field model at the position's latitude,
		// longitude, 500 m altitude and the current time.
		float declination = new GeomagneticField(48.1372f, 11.5756f, 500f, System.currentTimeMillis()).getDeclination();
		assertEquals(declination, prefs.getFloat("compass_declination", -99999f), 0.01f);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		// The true heading is drawn as the magnetic 90° plus declination, cast to a whole degree.
		assertTrue(drawnTexts().contains((int) (90 + declination) + "°"));

		button.performClick();
		idle();
		assertEquals(Color.RED, button.getCurrentTextColor());
		assertTrue(prefs.getBoolean("compass_true_heading", false));
		// Texts 6 to 8 of the last nine are the three labels.
		assertEquals(List.of("MAGNETIC HEADING", "TRUE HEADING", "MAGNETIC DECLINATION"), drawnTexts().subList(6, 9));
		// A new page reads the stored true-heading choice and shows the button in red at once.
		CompassActivity again = Robolectric.buildActivity(CompassActivity.class).setup().get();
		assertEquals(Color.RED, ((TextView) again.findViewById(R.id.tvRotateButton)).getCurrentTextColor());
	}

	@Test
	public void locationLineShowsTheAddress() {
		shadowOf(lm).simulateLocation(fix(48.1372, 11.5756));
		idle();
		// The line is filled from the stub server's answer for this position.
		assertEquals("Marienplatz 1, 80331 München, Deutschland", ((TextView) page.findViewById(R.id.tvLocation)).getText().toString());
	}

	@Test
	public void helpOverlayCanBeTurnedOff() {
		View help = page.findViewById(R.id.helpContainer);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(page.getString(R.string.help_compass_text), ((TextView) page.findViewById(R.id.helpText)).getText().toString());
		((CheckBox) page.findViewById(R.id.helpShowAgain)).setChecked(true);
		page.findViewById(R.id.helpButtonOk).performClick();
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(false, prefs.getBoolean("help_compass", true));
	}

	@Test
	public void zeroSizeMeasureLeavesTheDialOut() {
		View compass = page.findViewById(R.id.compass);
		// An exact zero size must measure to zero width.
		compass.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
		assertEquals(0, compass.getMeasuredWidth());
	}

	List<String> drawnTexts() {
		View compass = page.findViewById(R.id.compass);
		Canvas canvas = new Canvas(Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888));
		compass.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		// Only the last nine texts are returned, so the tests depend on that count and on the
		// order in which the view draws its texts.
		return texts.subList(texts.size() - 9, texts.size());
	}

	void sensor(int type, float... values) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
	}

	static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(500.0);
		l.setAccuracy(5f);
		// Time and elapsed-realtime are set to now; the 500 m altitude matches the expected
		// declination.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
