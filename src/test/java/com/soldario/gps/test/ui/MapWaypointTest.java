/*
 * Robolectric tests of waypoints on the map page: stored waypoints appear as flags, a tap shows an
 * info panel with coordinates, address and distance, the add button and a long press open
 * ShowWaypointActivity, and a marker limit applies once the primary flag is set. setUp points both
 * Geocoder classes at a local GeocodingServer and stores a map position with autocenter off, so
 * the map opens at those coordinates; each test then calls open. tearDown destroys the activity
 * and stops the server, so open must have run.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soldario.gps.maps.FlagOverlay;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.geocoding.GeocodingServer;

@RunWith(RobolectricTestRunner.class)
public class MapWaypointTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Answers reverse geocoding requests; tests can stop it to have lookups get no answer.
	 */
	private final GeocodingServer geocoder = new GeocodingServer();
	private ActivityController<ShowMapActivity> controller;
	private ShowMapActivity map;

	@Before
	public void setUp() throws Exception {
		// start returns the server's base URL, which both static GEOCODE_URL fields take, so every
		// lookup in these tests goes to it.
		String url = geocoder.start(0);
		com.soldario.geocode.Geocoder.GEOCODE_URL = url;
		com.soldario.gps.test.geodesy.Geocoder.GEOCODE_URL = url;
		// AsyncTasks, including the geocoding lookups, then run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the map opens on Marienplatz, Munich
		prefs.edit().putInt("moved_latitude_e6", 48137200).putInt("moved_longitude_e6", 11575600)
				.putBoolean("map_autocenter", false).commit();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		geocoder.stop();
	}

	private void open() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		// The activity binds to this GpsService instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		controller = Robolectric.buildActivity(ShowMapActivity.class).setup();
		map = controller.get();
		// The activity asked for GpsService to be started; that intent is taken from the queue and
		// its onStartCommand run on a newly built GpsService.
		Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).startCommand(0, 1);
		idle();
		draw();
		shadowOf(map).getNextStartedActivity(); // the "what's new" page of a first start
	}

	/**
	 * Advances the main looper 2 s so delayed posts run too.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void draw() {
		// Sized to the laid-out map; requires open to have made the activity visible.
		Bitmap bitmap = Bitmap.createBitmap(map.mapLayout.getWidth(), map.mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapLayout.draw(new Canvas(bitmap));
		idle();
	}

	private MapView mapView() {
		return (MapView) map.mapLayout.getMapHost().getMapView();
	}

	private static void store(String title, String notes, int latE6, int lonE6) {
		Waypoint w = new Waypoint();
		w.setTitle(title);
		w.setNotes(notes);
		w.setLatitudeE6(latE6);
		w.setLongitudeE6(lonE6);
		// Fields past title, notes and position are filled so the row is complete when the page
		// loads it.
		w.setMarkerColor(0xFF0000FF);
		w.setStatus("N");
		w.setSpeech(1);
		w.setRadius(30f);
		PointDao dao = new PointDao(RuntimeEnvironment.getApplication());
		dao.insert(w);
		dao.close();
	}

	// a finger on the map, dx/dy pixels from its centre, held for holdMs
	private void press(int dx, int dy, long holdMs) {
		// Integer division picks the centre pixel before dx and dy are added.
		float x = map.mapLayout.getWidth() / 2 + dx, y = map.mapLayout.getHeight() / 2 + dy;
		long t = SystemClock.uptimeMillis();
		// Between down and up the looper runs for holdMs: 50 ms acts as a tap, while 1100 ms lets
		// the long-press timer fire first.
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		// The up event is stamped 50 ms after the hold, matching the time the looper has reached.
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first FlagOverlay on the map, or null when the map has none.
	 */
	private FlagOverlay flags() {
		for (Overlay overlay : mapView().getOverlays()) {
			if (overlay instanceof FlagOverlay) {
				return (FlagOverlay) overlay;
			}
		}
		return null;
	}

	@Test
	public void storedWaypointsShowAsFlagsAndATapOpensTheirInfo() {
		store("Home", "front door", 48137200, 11575600);
		store("Bridge", "", 48150000, 11600000);
		open();
		// Each stored waypoint gives one flag.
		assertEquals(2, flags().size());
		// The device position is set 0.009° north of Home so the info panel has a distance to
		// show.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.1462);
		here.setLongitude(11.5756);
		here.setAccuracy(5);
		here.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
		idle();

		// a tap 4 px off Home's flag, which sits in the map centre
		press(4, 4, 50);
		idle();
		assertEquals(View.VISIBLE, map.findViewById(R.id.infoloc).getVisibility());
		// 48.1372° is 48° plus 0.1372 × 60 = 8.232 minutes, shown with four decimals.
		assertEquals("48°08.2320'N", text(R.id.infoloc_latitude));
		// 11.5756° is 11° plus 0.5756 × 60 = 34.536 minutes, with the degrees padded to three
		// digits.
		assertEquals("011°34.5360'E", text(R.id.infoloc_longitude));
		// For a flag, the address lines show the waypoint's title and notes instead of a geocoded
		// address.
		assertEquals("Home", text(R.id.infoloc_address_1));
		assertEquals("front door", text(R.id.infoloc_address_2));
		// 0.009° of latitude north of Home
		assertEquals("1.00 km", text(R.id.infoloc_distance_value) + " " + text(R.id.infoloc_distance_um));

		// Closing the panel hides it completely.
		click(R.id.infoloc_close);
		assertEquals(View.GONE, map.findViewById(R.id.infoloc).getVisibility());
	}

	@Test
	public void tapOnTheMapShowsThePointAndItsAddress() {
		open();
		press(0, 0, 50);
		idle();
		assertEquals(View.VISIBLE, map.findViewById(R.id.infoloc).getVisibility());
		// Only the leading digits are checked, as the tapped pixel's coordinates may differ
		// slightly from the stored centre.
		assertTrue(text(R.id.infoloc_latitude), text(R.id.infoloc_latitude).startsWith("48°08.23"));
		assertTrue(text(R.id.infoloc_longitude), text(R.id.infoloc_longitude).startsWith("011°34.53"));
		// the nearest place the geocoding stand-in knows
		assertEquals("Marienplatz, 1", text(R.id.infoloc_address_1));
		assertEquals("80331 München", text(R.id.infoloc_address_2));

		// no answer from the geocoding service: no address
		geocoder.stop();
		// A new point, so a new lookup runs while the server is down.
		press(40, 40, 50);
		idle();
		// With no answer the address lines are cleared to empty, not left from the previous tap.
		assertEquals("", text(R.id.infoloc_address_1));
		assertEquals("", text(R.id.infoloc_address_2));
	}

	@Test
	public void addButtonOpensTheEditorAtTheCentreAndTheNewFlagShows() {
		open();
		click(R.id.mm_ly_addmarker_button);
		ShadowActivity.IntentForResult editor = shadowOf(map).getNextStartedActivityForResult();
		// The editor is started for a result with request code 6, and the NEW operation gets the
		// map centre in degrees.
		assertEquals(6, editor.requestCode);
		assertEquals(ShowWaypointActivity.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals("NEW", editor.intent.getStringExtra("oper"));
		assertEquals(48.1372, editor.intent.getDoubleExtra("latitude", 0), 0.00005);
		assertEquals(11.5756, editor.intent.getDoubleExtra("longitude", 0), 0.00005);

		// The editor runs with the map's intent; OK saves the waypoint and finishes.
		ActivityController<ShowWaypointActivity> page = Robolectric.buildActivity(ShowWaypointActivity.class, editor.intent).setup();
		page.get().findViewById(R.id.buttonOk).performClick();
		idle();
		assertTrue(page.get().isFinishing());
		// Handing the editor's result back to the map is what makes the new flag appear.
		shadowOf(map).receiveResult(editor.intent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
		idle();
		assertEquals(1, flags().size());
		// The new flag sits within 30 microdegrees of the centre the editor received.
		assertEquals(48137200, flags().getItem(0).getPoint().getLatitudeE6(), 30);
		assertEquals(11575600, flags().getItem(0).getPoint().getLongitudeE6(), 30);
	}

	@Test
	public void longPressOpensTheEditorAtThePressedPoint() {
		open();
		// A long press 40 px east of the centre.
		press(40, 0, 1100);
		ShadowActivity.IntentForResult editor = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(6, editor.requestCode);
		// The MAP operation passes integer microdegrees, unlike the degrees of the NEW operation.
		assertEquals("MAP", editor.intent.getStringExtra("oper"));
		// 40 px east of the centre at zoom 16: 40 * 360° / (256 * 2^16)
		assertEquals(48137200, editor.intent.getIntExtra("latitude", 0), 30);
		// 40 × 360 / (256 × 65536) = 0.000858°, i.e. 858 microdegrees east; latitude is unchanged
		// because dy is 0.
		assertEquals(11575600 + 858, editor.intent.getIntExtra("longitude", 0), 30);
		idle();
		// A long press leaves the info panel hidden.
		assertEquals(View.GONE, map.findViewById(R.id.infoloc).getVisibility());
	}

	@Test
	public void liteLimitAppliesOnlyWherePrimaryFlagSaysSo() {
		// Ten stored waypoints, the count named in the limit message.
		for (int i = 0; i < 10; i++) {
			store("W" + i, "", 48000000 + i * 1000, 11000000);
		}
		open();
		click(R.id.mm_ly_addmarker_button);
		// Without the primary flag ten waypoints do not block the editor.
		assertEquals(ShowWaypointActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		BaseGpsActivity.setPrimaryFlag(true);
		click(R.id.mm_ly_addmarker_button);
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("At most 10 markers", ShadowToast.getTextOfLatestToast());
		// Clears the toast so the next check sees only the one shown for the long press.
		ShadowToast.reset();
		press(40, 0, 1100);
		// The long press is blocked by the same limit.
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("At most 10 markers", ShadowToast.getTextOfLatestToast());
	}
}
