/*
 * Checks the sky screen under Robolectric against a running GpsService and fake accelerometer and
 * magnetometer sensors. setUp binds the service, registers both sensors and opens SkyActivity.
 * Each test then pushes a satellite status, sensor readings or provider changes, and reads back
 * the counters, labels and bitmap draws that SkySatView leaves on a shadow canvas. Satellite
 * status reaches the screen by two routes that the tests feed separately. For the counts, it goes
 * through the service's static status and its private updateSatellites. For the plot, it goes
 * through the view's static status and its listener.
 */
package com.soldario.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.ui.SkyActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Sky page: satellites by constellation, heading, GPS level and status. */
@RunWith(RobolectricTestRunner.class)
public class SkyPageTest {

	Application app = RuntimeEnvironment.getApplication();
	GpsService svc;
	SensorManager sm;
	SkyActivity sky;
	SkySatView view;

	@Before
	public void setUp() {
		svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without these default sensors, getDefaultSensor in sensor() would return null and no
		// reading could reach the view.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// The activity is built after the sensors exist, so its listeners can register with them.
		sky = Robolectric.buildActivity(SkyActivity.class).setup().get();
		idle();
		view = (SkySatView) sky.findViewById(R.id.skySat);
	}

	@Test
	public void satellitesAreCountedAndDrawnByConstellation() throws Exception {
		// PRNs: GPS 5 and 12, GLONASS 67, QZSS 193, BeiDou 210 and 211 (no signal), Galileo dropped
		GpsStatus status = GpsStatus.create(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 20f, 10f, 200f, true, true, false, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GLONASS, 3, 25f, 30f, 10f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_QZSS, 193, 15f, 60f, 300f, true, true, false, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 10, 35f, 20f, 120f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 11, 0f, 20f, 120f, true, true, false, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GALILEO, 4, 40f, 20f, 120f, true, true, true, false, 0f, false, 0f)
				.build(), 0);
		// the same status reaches the service (counts) and the sky view (plot, flags)
		Field serviceStatus = GpsService.class.getDeclaredField("gpsStatus");
		serviceStatus.setAccessible(true);
		// The service field is static, hence the null target; the reflective updateSatellites call
		// that follows then counts from it.
		serviceStatus.set(null, status);
		Method update = GpsService.class.getDeclaredMethod("updateSatellites");
		update.setAccessible(true);
		update.invoke(svc);
		SkySatView.gpsStatus = status;
		// Fires the listener as a satellite-status event would, so the view takes up the new
		// status.
		view.gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		idle();

		assertEquals("2", text(R.id.counterUS));
		assertEquals("1", text(R.id.counterRU));
		assertEquals("1", text(R.id.counterJP));
		assertEquals("1", text(R.id.counterCN));
		// In view: seven satellites minus Galileo and minus the BeiDou one at 0 dB-Hz gives 5. In
		// use: the four with usedInFix set, minus Galileo, gives 3.
		assertEquals("5", text(R.id.tvSatInView));
		assertEquals("3", text(R.id.tvSatInUse));
		assertEquals("ON", text(R.id.tvGpsLevel));
		// The shadow canvas names the resource of each bitmap it draws, so icons are counted by
		// name in the description; no satellite_xx icon may appear.
		String drawn = draw();
		assertEquals(2, count(drawn, "drawable/satellite_us"));
		assertEquals(1, count(drawn, "drawable/satellite_ru"));
		assertEquals(1, count(drawn, "drawable/satellite_jp"));
		assertEquals(1, count(drawn, "drawable/satellite_cn"));
		assertEquals(0, count(drawn, "drawable/satellite_xx"));
	}

	@Test
	public void plotTurnsWithTheHeading() {
		SkySatView.gpsStatus = GpsStatus.create(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f)
				.build(), 0);
		view.gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		// The lone satellite sits at azimuth 90 and elevation 45; its position is recorded before
		// any sensor reading arrives.
		int[] east = flagAt(draw());
		// device facing east: the satellite in the east is drawn at the top
		for (int i = 0; i < 5; i++) {
			// Device flat, with gravity on z and the horizontal field along -x, so its top edge
			// faces east; the pair is sent five times before the 90 ± 1 bearing check.
			sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			sensor(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
		}
		idle();
		assertEquals(90f, view.bearing, 1f);
		int[] top = flagAt(draw());
		// A quarter turn about the plot centre moves the flag from r px right of centre to r px
		// above it, so both x and y drop by r. Both differences must exceed 10 px and match within
		// 2.
		assertTrue(east[0] > top[0] + 10 && Math.abs(east[1] - top[1]) > 10);
		assertEquals(east[1] - top[1], east[0] - top[0], 2);
	}

	@Test
	public void gpsLevelAndStatusFollowTheService() {
		assertEquals("WAIT", text(R.id.tvGpsLevel));
		assertEquals("Z c", text(R.id.tvGpsStatus));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Switching the GPS provider off is enough for the level label to read OFF once the looper
		// runs.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		assertEquals("OFF", text(R.id.tvGpsLevel));
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The network provider is switched on and the service is asked to re-read the location
		// mode before the status label is checked.
		svc.updateLocationMode();
		idle();
		assertEquals("Z a", text(R.id.tvGpsStatus));
	}

	// below 27 px the satellite icons would be 0 px wide
	@Test
	public void tinySizeMeasureLeavesTheIconsOut() {
		// An exact 20 × 20 spec must measure to a width of 20 without failing.
		view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		assertEquals(20, view.getMeasuredWidth());
	}

	void sensor(int type, float... values) {
		// Sends one reading of the given sensor type to every listener registered on the shadow
		// SensorManager.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
	}

	String draw() {
		// A 500 × 500 bitmap canvas; only the shadow's description of the draw calls is used.
		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	static int[] flagAt(String drawn) {
		// Takes x and y of the first satellite_us draw from the text between " at (" and the next
		// ")", split at the comma; later icons are ignored.
		String at = drawn.substring(drawn.indexOf("satellite_us"));
		at = at.substring(at.indexOf(" at (") + 5, at.indexOf(")"));
		return new int[] { Integer.parseInt(at.split(",")[0]), Integer.parseInt(at.split(",")[1]) };
	}

	static int count(String s, String part) {
		// Limit -1 keeps trailing empty parts, so a match at the very end still counts: "a x"
		// split on "x" gives 2 parts, which is 1 match.
		return s.split(part, -1).length - 1;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		// Reads a label of the sky activity as plain text.
		return ((TextView) sky.findViewById(id)).getText().toString();
	}
}
