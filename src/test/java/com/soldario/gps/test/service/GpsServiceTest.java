/*
 * Robolectric tests of GpsService through shadowed location and sensor managers. fix() feeds a GPS
 * location, the main looper is drained after each step, and results are read from the service's
 * static getters and from broadcasts recorded on the application. The tests cover waypoint
 * tracking broadcasts, the average speed over a segment, smoothed pressure altitude, when network
 * updates run, the AGPS reset commands, and foreground handling while a page is paused.
 */
package com.soldario.gps.test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.ui.NavigationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private GpsService startService() {
		// Creates and starts the service with flags 0 and start id 1, then runs posted main-thread
		// work before returning.
		GpsService service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fix(double lat, double lon, float speed) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAltitude(120);
		loc.setSpeed(speed);
		loc.setAccuracy(5f);
		loc.setTime(System.currentTimeMillis());
		// Delivered through the shadow LocationManager; idle() then runs any work the delivery
		// posted.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		idle();
	}

	/**
	 * The last recorded broadcast whose action ends with the given suffix, or null if there is
	 * none.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getAction().endsWith(action)) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void goingToAWaypointBroadcastsVmgOnEachFixUntilStopped() {
		GpsService service = startService();
		// Tracks waypoint 7 at 45.01, 9.0; both fixes lie south of it, the second one about 111 m
		// closer.
		service.startTracking(7L, 45.01, 9.0);
		fix(45.0, 9.0, 0f);
		fix(45.001, 9.0, 0f);

		float[] first = new float[1];
		// distanceBetween fills [0] with metres and [1] with the initial bearing from the waypoint
		// to the fix; the expected VMG bearing is that value plus 180, pointing back toward the
		// waypoint.
		Location.distanceBetween(45.01, 9.0, 45.0, 9.0, first);
		float[] now = new float[2];
		Location.distanceBetween(45.01, 9.0, 45.001, 9.0, now);
		Intent vmg = lastBroadcast("VMG_UPDATE");
		assertEquals(now[0], vmg.getFloatExtra("intent_vmg_distance", 0), 0.01f);
		assertEquals(now[1] + 180, vmg.getFloatExtra("intent_vmg_bearing", 0), 0.01f);
		// The direction is the change in distance between the two fixes, negative here because the
		// second fix is closer.
		assertEquals(now[0] - first[0], vmg.getFloatExtra("intent_vmg_direction", 0), 0.01f);
		assertTrue(vmg.getFloatExtra("intent_vmg_speed", 0) > 0);
		assertEquals(7L, GpsService.getWaypointId());
		// the position goes to this app's receivers only
		assertEquals(app.getPackageName(), vmg.getPackage());
		assertEquals(app.getPackageName(), lastBroadcast("GPS_LOCATION").getPackage());

		// After stopping, a further fix must send no new distance: the last VMG_UPDATE still
		// carries the earlier value.
		service.stopTracking();
		fix(45.002, 9.0, 0f);
		assertEquals(now[0], lastBroadcast("VMG_UPDATE").getFloatExtra("intent_vmg_distance", 0), 0.01f);
		assertNotNull(lastBroadcast("VMG_RUNNING_STOP"));
	}

	@Test
	public void theAverageSpeedCountsTheRunningSegment() {
		GpsService service = startService();
		fix(45.0, 9.0, 0f);
		service.startSegmentDefault();
		// a thousand seconds into the first segment, before its clock has run
		long start = GpsService.segmentStart -= 1000000;
		Location next = new Location(LocationManager.GPS_PROVIDER);
		next.setLatitude(45.001);
		next.setLongitude(9.0);
		next.setAccuracy(5f);
		// before and after bracket the call, so the elapsed time used must lie between their
		// offsets from start, give or take 1 ms.
		long before = System.currentTimeMillis();
		service.processLocation(next);
		long after = System.currentTimeMillis();

		// the time the average speed was taken over is the segment's, up to this fix
		float[] d = new float[1];
		Location.distanceBetween(45.0, 9.0, 45.001, 9.0, d);
		// The average speed is taken as metres per second: distance over speed gives seconds,
		// times 1000 gives milliseconds.
		float over = d[0] * 1000 / GpsService.getAverageSpeed();
		assertTrue(over > before - start - 1 && over < after - start + 1);
		service.stopMonitoring();
	}

	@Test
	public void aPressureSensorGivesTheSmoothedPressureAltitude() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before startService, so it already exists when the service starts.
		Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		shadowOf(sensors).addSensor(pressure);
		startService();
		// Two readings, 1000 and then 990 hPa, at timestamps 1 and 2.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(pressure).setValues(new float[] {1000f}).setTimestamp(1).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(pressure).setValues(new float[] {990f}).setTimestamp(2).build());
		idle();
		fix(45.0, 9.0, 0f);

		// Barometric formula against 1013.25 hPa at sea level: 1000 hPa gives about 110.9 m and
		// 990 hPa about 195.4 m.
		double a1 = 44330 * (1 - Math.pow(1000 / 1013.25, 1 / 5.255));
		double a2 = 44330 * (1 - Math.pow(990 / 1013.25, 1 / 5.255));
		// Smoothing keeps 19/20 of the old value and adds 1/20 of the new one, starting from the
		// first reading, then truncates: (19 * 110.9 + 195.4) / 20 is about 115.1, so 115.
		assertEquals((int) ((19 * a1 + a2) / 20), GpsService.getCurrentSample().getPressureAltitude(), 0);
		assertTrue(GpsService.isPressureSensorAvailable());
		assertNotNull(lastBroadcast("PRESSURE_ALTITUDE_FILTER"));
	}

	@Test
	public void networkUpdatesRunOnlyWhileSearchingWithAgpsOn() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before start; with default preferences the service
		// reports mode 2 and registers one network listener.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		GpsService service = startService();
		assertEquals(2, GpsService.getLocationMode());
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertNotNull(lastBroadcast("AGPS_STATUS_CHANGE"));

		Location cell = new Location(LocationManager.NETWORK_PROVIDER);
		cell.setLatitude(45.0);
		cell.setLongitude(9.0);
		cell.setAltitude(300);
		shadowOf(locations).simulateLocation(cell);
		idle();
		// A network-only location gives GPS level 3 and leaves the sample altitude at -9999.0
		// despite the fix's 300 m.
		assertEquals(3, GpsService.getGpsLevel());
		assertEquals(-9999.0, GpsService.getCurrentSample().getAltitude(), 0);

		// Starting a segment switches to mode 3 and removes the network listener.
		service.startSegmentDefault();
		assertEquals(3, GpsService.getLocationMode());
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		service.stopMonitoring();

		// With agps off the mode is 0 and no network listener is registered; with the network
		// provider also disabled the mode becomes 1.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agps", false).commit();
		service.updateLocationMode();
		assertEquals(0, GpsService.getLocationMode());
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		service.updateLocationMode();
		assertEquals(1, GpsService.getLocationMode());
	}

	@Test
	@Config(shadows = ExtraCommandShadow.class)
	public void resettingAgpsDataSendsTheThreeCommands() {
		startService().resetAgpsData();
		// The list must match in order: delete_aiding_data first, then the XTRA and time
		// injections, all sent to the gps provider.
		assertEquals(Arrays.asList("gps delete_aiding_data", "gps force_xtra_injection", "gps force_time_injection"), ExtraCommandShadow.commands);
	}

	@Implements(LocationManager.class)
	public static class ExtraCommandShadow extends ShadowLocationManager {
		/**
		 * Static, so the test can read what the shadow instance recorded; it is shared by every
		 * test that uses this shadow.
		 */
		static final List<String> commands = new ArrayList<String>();

		@Implementation
		protected boolean sendExtraCommand(String provider, String command, Bundle extras) {
			commands.add(provider + " " + command);
			return true;
		}
	}

	@Test
	public void aPausedPageKeepsTheServiceInTheForegroundUntilItIsBoundAgain() {
		ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class).create();
		// Binding resolves to this same instance, whose foreground notification is checked below.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
		gps.startCommand(0, 1);
		idle();
		// not a first start: the page opens neither "what's new" nor help
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", UnitFormat.appVersionName(app)).putBoolean("first_time", false).commit();
		ActivityController<NavigationActivity> page = Robolectric.buildActivity(NavigationActivity.class).setup();
		idle();
		// Pausing the page puts the service in the foreground with the active-notification ticker
		// text.
		page.pause();
		Notification shown = shadowOf(gps.get()).getLastForegroundNotification();
		assertEquals(app.getString(R.string.notification_active), shown.tickerText);

		// After the resumed page is bound again, the service's foreground state has been stopped.
		page.resume();
		idle();
		assertTrue(shadowOf(gps.get()).isForegroundStopped());
	}
}
