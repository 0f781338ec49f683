/*
 * Exercises the map page of ShowMapActivity. The tests cover opening from a stored map type, zoom
 * and centre; position updates and their colour; autocenter, dragging and a second finger; zoom
 * limits; turning the map with the compass; the crosshair panel; sharing; full screen and the
 * slide menu; and the tile source of each map type. Each test writes its preferences before
 * open(), which binds a GpsService, builds the activity and starts the service, so the values are
 * stored before the activity exists. NATIVE graphics mode makes draw() produce real pixels, which
 * centrePixel() and drawnAngle() read.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.maps.LocaleTileSource;
import com.soldario.gps.maps.MapLayout;
import com.soldario.gps.maps.TileOverlay;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.listeners.MapHost;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<ShowMapActivity> controller;
	private ShowMapActivity map;

	@After
	public void close() {
		// The tile-source test builds only MapLayout objects and never calls open(), so controller
		// stays null there.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void open() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The network provider is enabled for the test that sends a network-provider position.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		controller = Robolectric.buildActivity(ShowMapActivity.class).setup();
		map = controller.get();
		// Starts GpsService from the intent the activity passed to startService, which runs its
		// onStartCommand.
		Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).startCommand(0, 1);
		idle();
		draw();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// the screen's part: draw the map (MapView scrolls in computeScroll while drawn)
	private Bitmap draw() {
		// The bitmap has the layout's size, so its middle pixel is the map centre.
		Bitmap bitmap = Bitmap.createBitmap(map.mapLayout.getWidth(), map.mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapLayout.draw(new Canvas(bitmap));
		idle();
		return bitmap;
	}

	private MapView mapView() {
		return (MapView) map.mapLayout.getMapHost().getMapView();
	}

	private void fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// The location gets a 30 m accuracy and the current time; simulateLocation() then hands it
		// to the listeners registered for this provider.
		location.setAccuracy(30);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
		draw();
	}

	private void drag(float dx, float dy) {
		float x = map.mapLayout.getWidth() / 4f, y = map.mapLayout.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			int step = Math.min(i, 4);
			map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
			draw();
		}
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
		draw();
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		idle();
		draw();
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private void assertCenter(double lat, double lon) {
		IGeoPoint center = mapView().getMapCenter();
		// 0.0005° is about 55 m of latitude.
		assertEquals(lat, center.getLatitudeE6() / 1e6, 0.0005);
		assertEquals(lon, center.getLongitudeE6() / 1e6, 0.0005);
	}

	@Test
	public void opensTheStoredMapTypeZoomAndCentre() {
		// OCYC is one of the map-type codes; 45464200 and 9190000 are 45.4642° and 9.19°.
		prefs.edit().putString("map_type", "OCYC").putInt("zoom_level", 12)
				.putInt("moved_latitude_e6", 45464200).putInt("moved_longitude_e6", 9190000).commit();
		open();
		assertEquals("CycleMap", text(R.id.tvMapName));
		assertEquals("CycleMap", mapView().getTileProvider().getTileSource().name());
		assertEquals(12, mapView().getZoomLevel());
		assertEquals("12", text(R.id.tvZoomCur));
		assertCenter(45.4642, 9.19);
		// Opening the map also stores 3 as last_page.
		assertEquals(3, prefs.getInt("last_page", 0));
	}

	@Test
	public void eachFixMovesThePositionColouredByGpsLevel() {
		open();
		// while GPS searches, a network fix is A-GPS (level 3)
		fix(LocationManager.NETWORK_PROVIDER, 48.14, 11.58);
		assertCenter(48.14, 11.58);
		// With the map centred on the position, the centre pixel takes the light A-GPS accuracy
		// colour.
		assertEquals(app.getColor(R.color.accuracyAgpsChiaro), centrePixel());
		fix(LocationManager.GPS_PROVIDER, 48.1372, 11.5756);
		assertCenter(48.1372, 11.5756);
		// A GPS-provider position turns the same pixel to accuracyOnChiaro.
		assertEquals(app.getColor(R.color.accuracyOnChiaro), centrePixel());
	}

	private int centrePixel() {
		Bitmap screen = draw();
		// The middle pixel of a freshly drawn frame; it holds real colour only because of NATIVE
		// graphics.
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
	}

	@Test
	public void autocenterButtonTogglesAndDraggingTurnsItOff() {
		open();
		fix(LocationManager.GPS_PROVIDER, 48.1372, 11.5756);
		// One press turns autocenter off, so the next position leaves the centre where it was.
		click(R.id.mm_ly_autocenter_button);
		assertFalse(prefs.getBoolean("map_autocenter", true));
		fix(LocationManager.GPS_PROVIDER, 48.2, 11.6);
		assertCenter(48.1372, 11.5756);
		click(R.id.mm_ly_autocenter_button);
		assertTrue(prefs.getBoolean("map_autocenter", false));
		// Turning autocenter back on centres the map on the latest position, 48.2, 11.6.
		assertCenter(48.2, 11.6);

		drag(-100, 0);
		assertFalse(prefs.getBoolean("map_autocenter", true));
		// the map moved east by the drag, and its new centre is stored
		IGeoPoint center = mapView().getMapCenter();
		assertEquals(48.2, center.getLatitudeE6() / 1e6, 0.0005);
		// 11601000 is 11.601°, so the centre has moved more than 0.001° east of the position.
		assertTrue(center.getLongitudeE6() > 11601000);
		// The dragged centre is written to the same keys that the first test uses to set the
		// opening centre.
		assertEquals(center.getLatitudeE6(), prefs.getInt("moved_latitude_e6", 0));
		assertEquals(center.getLongitudeE6(), prefs.getInt("moved_longitude_e6", 0));
	}

	@Test
	public void aSecondFingerDuringADragLeavesTheMapWhereItWasDragged() {
		prefs.edit().putBoolean("map_autocenter", false)
				.putInt("moved_latitude_e6", 45464200).putInt("moved_longitude_e6", 9190000).commit();
		open();
		// one finger drags the map 100 px to the left, a second finger lands and lifts again
		float x = map.mapLayout.getWidth() / 2f, y = map.mapLayout.getHeight() / 2f;
		// Pointer 0 keeps id 0 and pointer 1 gets id 1; both are on the same row, with pointer 0
		// at the dragged spot.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = x - 100;
		at[1].x = x;
		at[0].y = at[1].y = y;
		// Pointer index 1 shifted into the action's index bits, so ACTION_POINTER_DOWN | second
		// means the pointer at index 1 went down.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long t = SystemClock.uptimeMillis();
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		draw();
		IGeoPoint dragged = mapView().getMapCenter();
		// 9191000 is 9.191°, more than 0.001° east of the stored 9.19°.
		assertTrue(dragged.getLongitudeE6() > 9191000);
		// Two pointers, no meta or button state, precision 1, and device, edge flags, source and
		// flags all 0, sent 2.1 s after the move.
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_POINTER_UP | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2600, MotionEvent.ACTION_UP, x - 100, y, 0));
		idle();
		draw();
		// The map ends where the single finger left it, within assertCenter's 0.0005°.
		assertCenter(dragged.getLatitudeE6() / 1e6, dragged.getLongitudeE6() / 1e6);
	}

	@Test
	public void zoomButtonsStayWithinTheSourceRangeAndAreStored() {
		prefs.edit().putInt("zoom_level", 18).commit();
		open();
		int max = mapView().getTileProvider().getMaximumZoomLevel();
		// The default source's maximum is 18, the same as the stored level.
		assertEquals(18, max);
		click(R.id.mmZoomInc);
		// Zooming in past the maximum leaves the level at 18.
		assertEquals(max, mapView().getZoomLevel());
		click(R.id.mmZoomDec);
		assertEquals(max - 1, mapView().getZoomLevel());
		assertEquals(max - 1, prefs.getInt("zoom_level", 0));
		assertEquals("" + (max - 1), text(R.id.tvZoomCur));
		// The current level is stored and shown next to the maximum.
		assertEquals("" + max, text(R.id.tvZoomMax));
		// a host without a map source yet keeps the level it was given
		MapHost host = new MapHost(app);
		host.setZoomLevel(12);
		assertEquals(12, host.getZoomLevel());
	}

	@Test
	public void rotateButtonTurnsTheMapWithTheCompass() {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		ShadowSensorManager shadow = shadowOf(sensors);
		// Adding both sensors lets getDefaultSensor() return them, which sensor() below relies on.
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		prefs.edit().putBoolean("show_again_distancepath", false).commit();
		open();
		// a measuring point: its label turns with the map
		click(R.id.mm_ly_distance_button);
		// The first tap records a point whose label START is what drawnAngle() looks for at the
		// end.
		click(R.id.img_crosshair);
		// the map taken off the window and put back
		ViewGroup parent = (ViewGroup) map.mapLayout.getParent();
		// The map is put back at the same index, so the page's view order is unchanged while the
		// map goes through a window detach and attach.
		int index = parent.indexOfChild(map.mapLayout);
		parent.removeView(map.mapLayout);
		parent.addView(map.mapLayout, index);
		click(R.id.mm_ly_rotate_button);
		assertTrue(prefs.getBoolean("rotate_map", false));
		// flat, magnetic north to the device's left: heading east
		for (int i = 0; i < 20; i++) {
			// Gravity lies along +z: the device is flat, screen up.
			sensor(shadow, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			// The field's horizontal part points along -x, the device's left; -40 is its vertical
			// part.
			sensor(shadow, Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f);
		}
		assertEquals(90f, map.mapLayout.getDegree(), 0.5f);
		click(R.id.mm_ly_rotate_button);
		assertFalse(prefs.getBoolean("rotate_map", true));
		// Switching rotation off resets the angle to exactly 0.
		assertEquals(0f, map.mapLayout.getDegree(), 0f);
		// The START label is drawn upright again.
		assertEquals(0f, drawnAngle("START"), 0.5f);
	}

	// the angle in degrees at which the map draws this text
	private float drawnAngle(String text) {
		float[] matrix = new float[9];
		// The values stay NaN if the text is never drawn, so the angle is NaN and the caller's
		// assertion fails.
		Arrays.fill(matrix, Float.NaN);
		Bitmap bitmap = Bitmap.createBitmap(map.mapLayout.getWidth(), map.mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapLayout.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String drawn, float x, float y, Paint paint) {
				if (drawn.equals(text)) {
					// Captures the canvas matrix at the moment that text is drawn, map rotation
					// included.
					getMatrix().getValues(matrix);
				}
				super.drawText(drawn, x, y, paint);
			}
		});
		// For a rotation by θ the matrix holds cos θ in MSCALE_X and sin θ in MSKEW_Y, so atan2
		// gives θ; a 90° turn gives atan2(1, 0) = 90.
		return (float) Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X]));
	}

	private static void sensor(ShadowSensorManager shadow, int type, float... values) {
		// Looks up the sensor registered in the shadow for this type; the event with these values
		// goes to every registered listener.
		Sensor sensor = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class).getDefaultSensor(type);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	@Test
	public void crosshairButtonTogglesTheCentrePanelThatFollowsScrolling() {
		open();
		fix(LocationManager.GPS_PROVIDER, 48.1372, 11.5756);
		assertEquals(View.VISIBLE, map.findViewById(R.id.infocoords).getVisibility());
		click(R.id.mm_ly_crosshair_button);
		assertFalse(prefs.getBoolean("crosshair", true));
		assertEquals(View.GONE, map.findViewById(R.id.infocoords).getVisibility());
		// The crosshair setting survives pause and resume.
		controller.pause().resume();
		idle();
		assertEquals(View.GONE, map.findViewById(R.id.infocoords).getVisibility());
		click(R.id.mm_ly_crosshair_button);
		assertEquals(View.VISIBLE, map.findViewById(R.id.infocoords).getVisibility());

		// A downward drag moves the centre north of the position at 48.1372.
		drag(0, 200);
		double lat = mapView().getMapCenter().getLatitudeE6() / 1e6;
		assertTrue(lat > 48.139);
		// Degrees and minutes: 48, then (lat - 48) × 60 padded to seven characters with four
		// decimals, e.g. 48.14 gives 48°08.4000'N.
		assertEquals(String.format(java.util.Locale.US, "48°%07.4f'N", (lat - 48) * 60), text(R.id.infocoords_latitude));
		float[] distance = new float[1];
		Location.distanceBetween(48.1372, 11.5756, lat, mapView().getMapCenter().getLongitudeE6() / 1e6, distance);
		// The distance from the position to the map centre, rounded to whole metres, with its unit
		// in a separate view.
		assertEquals("" + Math.round(distance[0]), text(R.id.infocoords_distance_value));
		assertEquals("m", text(R.id.infocoords_distance_um));
	}

	@Test
	public void shareSendsTheMapCentre() {
		prefs.edit().putInt("moved_latitude_e6", 45464200).putInt("moved_longitude_e6", 9190000).commit();
		open();
		click(R.id.mm_ly_share_button);
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.sharing_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("http://maps.google.com/maps?q=") && text.endsWith(" (by Example Navigator)"));
		// 30 is the length of the URL prefix checked above; the text up to the first space is
		// lat,lon.
		String[] q = text.substring(30, text.indexOf(' ')).split(",");
		assertEquals(45.4642, Double.parseDouble(q[0]), 0.00005);
		assertEquals(9.19, Double.parseDouble(q[1]), 0.00005);
	}

	@Test
	public void fullScreenAndSlideMenuToggle() {
		open();
		click(R.id.mapFullScreen);
		assertEquals(View.GONE, map.findViewById(R.id.lyTitle).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.buttons).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mm_ly_zoom).getVisibility());
		// Back first leaves full screen instead of finishing the activity.
		map.onBackPressed();
		assertFalse(map.isFinishing());
		assertEquals(View.VISIBLE, map.findViewById(R.id.lyTitle).getVisibility());

		click(R.id.mm_ly_slide_button);
		assertEquals(View.GONE, map.findViewById(R.id.mapmenu_base).getVisibility());
		// The slide button's label switches between < and > with the menu's state.
		assertEquals("<", text(R.id.mm_tx_slide_button));
		click(R.id.mm_ly_slide_button);
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapmenu_base).getVisibility());
		assertEquals(">", text(R.id.mm_tx_slide_button));
	}

	@Test
	public void eachMapTypeOfTheSettingsListBuildsItsTileSource() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The codes of the map-type setting; folders[i] belongs to codes[i].
		String[] codes = app.getResources().getStringArray(R.array.values_map_type);
		// tile-cache folders; null: a Yandex type, whose tiles come through TileOverlay
		String[] folders = { "MapquestOSM", "CycleMap", "OSMPublicTransport", "BingAerial", "BingAerialWithLabels",
				"BingRoad", null, null, null, "OSMGoogleStreet", "OSMGoogleSat", "OSMGoogleHybrid", "OSMGoogleTerrain",
				"OSMGoogleTerrainHyb", "Hike Bike", "OviNormal", "OviSatellite", "OviHybrid", "OviTerrain",
				"Hiking Map (Nop)", "Hiking", "OpenSea Map", "4UMaps" };
		// 23 entries on each side, so every code in the array needs its folder entry here.
		assertEquals(folders.length, codes.length);
		for (int i = 0; i < codes.length; i++) {
			prefs.edit().putString("map_type", codes[i]).commit();
			// A fresh MapLayout picks up the map_type just stored, which the loop relies on.
			MapLayout layout = new MapLayout(app);
			MapView view = (MapView) layout.getMapHost().getMapView();
			if (folders[i] == null) {
				// These map types replace the tiles overlay with a TileOverlay instead of setting
				// a tile source.
				assertTrue(codes[i], view.getOverlayManager().getTilesOverlay() instanceof TileOverlay);
			} else {
				assertEquals(codes[i], folders[i], ((BitmapTileSourceBase) view.getTileProvider().getTileSource()).pathBase());
			}
		}
		// Bing: style letter, quadkey of x 3 (011), y 5 (101) at zoom 3, market
		prefs.edit().putString("map_type", "BAER").commit();
		MapView bing = (MapView) new MapLayout(app).getMapHost().getMapView();
		// MapTile(3, 3, 5) is zoom 3, x 3, y 5. Taking the bits from the top, each quadkey digit
		// is x bit + 2 × y bit: 0+2, 1+0, 1+2, giving 213.
		String url = ((LocaleTileSource) bing.getTileProvider().getTileSource()).getTileURLString(new MapTile(3, 3, 5));
		// The host number may be 0 to 3; the rest of the URL must match exactly.
		assertTrue(url, url.matches("http://ecn\\.t[0-3]\\.tiles\\.virtualearth\\.net/tiles/a213\\.jpeg\\?g=1&mkt=en-US"));
	}
}
