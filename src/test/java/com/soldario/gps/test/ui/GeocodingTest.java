package com.soldario.gps.test.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.Geocoder;
import com.soldario.gps.test.service.GpsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.geocoding.GeocodingServer;

/** Addresses come from the stand-in server (stubs/geocoding), never from the internet. */
@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {

	private final GeocodingServer server = new GeocodingServer();

	@Before
	public void startServer() throws Exception {
		String url = server.start(0);
		Geocoder.GEOCODE_URL = url;
		com.soldario.geocode.Geocoder.GEOCODE_URL = url;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void compassShowsTheAddressOfTheFix() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		service.onStartCommand(null, 0, 1);
		Activity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5034);
		fix.setLongitude(-0.1276);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10 Downing Street, London SW1A 2AA, UK",
				((TextView) compass.findViewById(R.id.tvLocation)).getText().toString());
	}

	// Line 1: route, street number; line 2: postal code and the first of locality, postal town, areas.
	@Test
	public void geocoderBuildsTwoAddressLines() {
		assertArrayEquals(new String[] { "Marienplatz, 1", "80331 M\u00FCnchen" },
				new Geocoder().reverseGeocode(48.1372f, 11.5756f));
		assertArrayEquals(new String[] { "Downing Street, 10", "SW1A 2AA London" },
				new Geocoder().reverseGeocode(51.5034f, -0.1276f));
		server.stop();
		assertArrayEquals(new String[] { "", "" }, new Geocoder().reverseGeocode(48.1372f, 11.5756f));
	}
}
