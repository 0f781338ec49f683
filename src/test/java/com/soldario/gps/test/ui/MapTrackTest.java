/*
 * Robolectric tests that start GpsService and any RecordingService it launches, open
 * ShowMapActivity, feed it simulated locations or stored track points, then render the map layout
 * into a bitmap and check the colour of a pixel below the centre. Each test must call open first,
 * because close tears down the activity controller and the recording service that open captured.
 * Native graphics mode makes drawing to a Canvas produce real pixels, which the colour checks
 * depend on.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.RecordingService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTrackTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The service instance the activity binds to and the test drives directly; set by open.
	 */
	private GpsService gps;
	/**
	 * Stays null unless GpsService asked for a RecordingService while open ran.
	 */
	private ServiceController<RecordingService> recording;
	private ActivityController<ShowMapActivity> controller;
	private ShowMapActivity map;

	// the services run already (the app was started), then the map page opens
	private void open(Intent intent) {
		// AsyncTasks then run on the calling thread, so their work is done before the next step
		// reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The connectivity service reports no active network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		gps = Robolectric.buildService(GpsService.class).create().get();
		// Binding to GpsService now returns this instance's binder, so the activity and the test
		// share one gps object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.onBind(null));
		// Robolectric only records services started from here, so the queue is drained below and
		// the recording service is built by hand.
		gps.onStartCommand(null, 0, 1);
		Intent next;
		// Only the RecordingService intent is built and started, with the intent GpsService used;
		// other queued intents are dropped.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(RecordingService.class.getName())) {
				recording = Robolectric.buildService(RecordingService.class, next).create().startCommand(0, 1);
			}
		}
		// setup runs create, start, postCreate, resume and makes the activity visible, so the
		// layout gets a size before draw.
		controller = Robolectric.buildActivity(ShowMapActivity.class, intent).setup();
		map = controller.get();
		idle();
		draw();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		recording.destroy();
	}

	/**
	 * Moves the paused main looper's clock 2 s forward, running delayed posts due in that time as
	 * well as pending ones.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private Bitmap draw() {
		// The bitmap takes the layout's measured size; a zero size would make createBitmap fail,
		// so the layout must be shown first.
		Bitmap bitmap = Bitmap.createBitmap(map.mapLayout.getWidth(), map.mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapLayout.draw(new Canvas(bitmap));
		// Runs what the draw pass posted, such as invalidations or map refreshes.
		idle();
		return bitmap;
	}

	// the colour drawn dy pixels below the map centre
	private int pixelBelowCentre(int dy) {
		Bitmap screen = draw();
		// Screen y grows downwards, so a positive dy is south of the centre on the map.
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2 + dy);
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		// Delivers the location to listeners registered with the shadow LocationManager, then idle
		// and draw let the activity react.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
		draw();
	}

	@Test
	public void theCurrentRecordingIsDrawn() {
		open(new Intent());
		// the Navigation page's start button
		gps.startSegmentDefault();
		idle();
		// The two locations are 0.001° of latitude apart, about 111 m, the second one north of the
		// first.
		fix(48.1372, 11.5756);
		fix(48.1382, 11.5756);
		assertEquals(2, RecordingService.getCurrentPaths().size());
		// the first fix lies 111 m (about 70 px) below the centred second one
		int pixel = pixelBelowCentre(40);
		// Red must beat green and blue by more than 50 each; the hex colour is the failure
		// message.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.green(pixel) + 50 && Color.red(pixel) > Color.blue(pixel) + 50);
	}

	@Test
	public void aStoredActivityShownFromTheMarkerPageIsDrawnAndCentred() {
		ActivityDao activities = new ActivityDao(app);
		Activity2 stored = activities.createActivity(false);
		activities.close();
		DetailDao details = new DetailDao(app);
		// Two points 1000 microdegrees apart: i = 0 gives 45464200, i = 1 gives 45463200, 0.001°
		// further south, at the same longitude.
		for (int i = 0; i < 2; i++) {
			ActivityDetail d = new ActivityDetail();
			d.setActivityId(stored.getId());
			d.setLatitudeE6(45464200 - i * 1000);
			d.setLongitudeE6(9190000);
			d.setGpsStatus(1);
			d.setTime(1000L + i);
			details.insert(d);
		}
		// as MarkerActivity's "show on map" does
		Intent intent = new Intent(app, ShowMapActivity.class);
		intent.putExtra("intent_choice", "choice_show_activity");
		intent.putExtra("intent_activity_id", stored.getId());
		open(intent);

		// The map centre must lie within 20 microdegrees of the first stored point, so the second
		// point lies below it and the pixel 40 px down falls on the line between them.
		IGeoPoint centre = ((MapView) map.mapLayout.getMapHost().getMapView()).getMapCenter();
		assertEquals(45464200, centre.getLatitudeE6(), 20);
		assertEquals(9190000, centre.getLongitudeE6(), 20);
		// The default true makes a missing key fail, so showing a stored activity must have
		// written false.
		assertFalse(prefs.getBoolean("map_autocenter", true));
		int pixel = pixelBelowCentre(40);
		// This track must be drawn blue, each of the other channels more than 50 below.
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > Color.red(pixel) + 50 && Color.blue(pixel) > Color.green(pixel) + 50);
	}
}
