/*
 * Exercises the map's distance-measuring mode. Before each test a starting centre is stored, the
 * network is reported absent, a GpsService binder is registered, ShowMapActivity is set up, and
 * the service is started from the intent the activity sent. Each helper pairs input with idle()
 * and draw(), since the MapView applies scrolling while it is drawn. drag() moves the map under
 * the fixed crosshair, and a tap on the crosshair records a point at the map centre. The recorded
 * points come back through getRecordedPoints(), and each holds the running path length in its
 * bearing field.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldario.gps.maps.DistanceOverlay;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Coordinates;
import com.soldario.gps.test.service.GpsService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MapMeasureTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<ShowMapActivity> controller;
	private ShowMapActivity map;

	@Before
	public void open() {
		// Every test starts centred on 48.1372, 11.5756, kept as millionths of a degree.
		prefs.edit().putInt("moved_latitude_e6", 48137200).putInt("moved_longitude_e6", 11575600).commit();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		controller = Robolectric.buildActivity(ShowMapActivity.class).setup();
		map = controller.get();
		// getNextStartedService() yields the intent the activity passed to startService; building
		// a service from it and starting it runs onStartCommand.
		Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).startCommand(0, 1);
		idle();
		draw();
		// Taking it here means later getNextStartedActivityForResult() calls see only what a test
		// itself starts.
		shadowOf(map).getNextStartedActivityForResult(); // the "what's new" page of a first start
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private static void idle() {
		// Advances the looper clock by two seconds, running every task posted within that span,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void draw() {
		Bitmap bitmap = Bitmap.createBitmap(map.mapLayout.getWidth(), map.mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapLayout.draw(new Canvas(bitmap));
		idle();
	}

	private IGeoPoint centre() {
		return ((MapView) map.mapLayout.getMapHost().getMapView()).getMapCenter();
	}

	// a finger drags the map by dx, dy pixels, one frame drawn per move
	private void drag(float dx, float dy) {
		float x = map.mapLayout.getWidth() / 4f, y = map.mapLayout.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// step is 1, 2, 3, 4, 4, so with dx = -200 the finger sits at -50, -100, -150, -200
			// and again -200, 300 ms apart.
			int step = Math.min(i, 4);
			map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
			draw();
		}
		// The finger lifts 500 ms after the last move, at the full offset.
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

	private int visibility(int id) {
		return map.findViewById(id).getVisibility();
	}

	private List<Coordinates> points() {
		return map.mapLayout.getMapHost().getRecordedPoints();
	}

	private static float distance(IGeoPoint a, IGeoPoint b) {
		float[] result = new float[1];
		// The E6 values are converted to degrees; result[0] receives the distance in metres.
		Location.distanceBetween(a.getLatitudeE6() / 1e6, a.getLongitudeE6() / 1e6, b.getLatitudeE6() / 1e6, b.getLongitudeE6() / 1e6, result);
		return result[0];
	}

	@Test
	public void distanceButtonEntersMeasuringModeShowingHelpUntilDismissedForGood() {
		click(R.id.mm_ly_distance_button);
		ShadowActivity.IntentForResult help = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(HelpDistanceActivity.class.getName(), help.intent.getComponent().getClassName());
		assertEquals(7, help.requestCode);
		assertEquals(View.VISIBLE, visibility(R.id.mmpd_base));
		assertEquals(View.VISIBLE, visibility(R.id.ly_ch_distance));
		// In measuring mode the crosshair accepts taps, and each tap adds a point.
		assertTrue(map.findViewById(R.id.img_crosshair).isClickable());

		HelpDistanceActivity page = Robolectric.buildActivity(HelpDistanceActivity.class, help.intent).setup().get();
		((CheckBox) page.findViewById(R.id.cbShowAgain)).setChecked(true);
		page.findViewById(R.id.buttonOk).performClick();
		// Checking the box and pressing OK stores false for show_again_distancepath.
		assertFalse(prefs.getBoolean("show_again_distancepath", true));

		click(R.id.mm_ly_distance_button);
		assertEquals(View.GONE, visibility(R.id.mmpd_base));
		assertFalse(map.findViewById(R.id.img_crosshair).isClickable());
		click(R.id.mm_ly_distance_button);
		assertEquals(View.VISIBLE, visibility(R.id.mmpd_base));
		// The help page is not started again once that preference is false.
		assertNull(shadowOf(map).getNextStartedActivityForResult());
	}

	@Test
	public void crosshairTapsAddPointsLabelledWithTheCumulativeDistance() {
		prefs.edit().putBoolean("show_again_distancepath", false).commit();
		click(R.id.mm_ly_distance_button);
		IGeoPoint a = centre();
		click(R.id.img_crosshair);
		// Dragging the finger 200 px to the left moves the map centre east.
		drag(-200, 0);
		IGeoPoint b = centre();
		click(R.id.img_crosshair);
		drag(0, -150);
		IGeoPoint c = centre();
		float total = distance(a, b) + distance(b, c);
		// while scrolling: the path so far plus the guide line to the crosshair
		assertEquals(Math.round(total) + " m", text(R.id.tx_ch_distance));
		click(R.id.img_crosshair);
		assertEquals(Math.round(total) + " m", text(R.id.tx_ch_distance));
		assertEquals(3, points().size());
		// The bearing of point 1 holds the a→b distance, and that of point 2 the sum a→b + b→c,
		// each within 1 m.
		assertEquals(distance(a, b), points().get(1).getBearing(), 1f);
		assertEquals(total, points().get(2).getBearing(), 1f);

		// The sub button drops only the last point; the del button clears the rest.
		click(R.id.mmPathSubButton);
		assertEquals(2, points().size());
		click(R.id.mmPathDelButton);
		assertEquals(0, points().size());
	}

	@Test
	public void draggingAMarkerMovesItsPointAndTheTotal() {
		prefs.edit().putBoolean("show_again_distancepath", false).commit();
		click(R.id.mm_ly_distance_button);
		IGeoPoint a = centre();
		click(R.id.img_crosshair);
		drag(-200, 0);
		click(R.id.img_crosshair);
		// the second marker lies under the crosshair: drag it off the map, back, and 100 px east
		float x = map.mapLayout.getWidth() / 2f, y = map.mapLayout.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger goes far past the left edge, then back to 100 px right of where it went down.
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -x * 4, y, 0));
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + 100, y, 0));
		map.mapLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 100, y, 0));
		idle();
		draw();
		Coordinates b = points().get(1);
		// 500 millionths of a degree, so the marker lies clearly east of the centre where it was
		// dropped.
		assertTrue(b.getLongitudeE6() > centre().getLongitudeE6() + 500);
		float[] ab = new float[1];
		Location.distanceBetween(a.getLatitudeE6() / 1e6, a.getLongitudeE6() / 1e6, b.getLatitudeE6() / 1e6, b.getLongitudeE6() / 1e6, ab);
		assertEquals(ab[0], b.getBearing(), 1f);
		// The total equals the last point's running length, here the single segment a→b.
		assertEquals(b.getBearing(), map.mapLayout.getMapHost().getTotalDistance(), 0.01f);
	}

	@Test
	public void aNewDistanceOverlayTakesPointsBeforeAnyList() {
		// Constructed on its own from the application context; points can be added right away.
		DistanceOverlay overlay = new DistanceOverlay(app);
		overlay.addPoint(48137200, 11575600);
		overlay.addPoint(48137200, 11589000);
		float[] distance = new float[1];
		// The same two points in degrees, 0.0134° of longitude apart on one parallel.
		Location.distanceBetween(48.1372, 11.5756, 48.1372, 11.589, distance);
		assertEquals(2, overlay.size());
		assertEquals(distance[0], overlay.getTotalDistance(), 1f);
	}

	@Test
	public void areaShowsThePolygonAreaAndTheOffLayoutWhenSelfIntersecting() {
		prefs.edit().putBoolean("show_again_distancepath", false).commit();
		click(R.id.mm_ly_distance_button);
		click(R.id.mmPathAreaButton);
		assertTrue(prefs.getBoolean("path_area", false));
		assertEquals(View.VISIBLE, visibility(R.id.mmpd_area));
		// north-west, north-east, south-east, south-west corners
		IGeoPoint nw = centre();
		click(R.id.img_crosshair);
		// drag(-200, 0) reaches the north-east corner; drag(0, -150) moves the centre south to the
		// south-east one; drag(200, 0) moves it back west to the south-west one.
		drag(-200, 0);
		IGeoPoint ne = centre();
		click(R.id.img_crosshair);
		drag(0, -150);
		IGeoPoint se = centre();
		click(R.id.img_crosshair);
		drag(200, 0);
		click(R.id.img_crosshair);
		// The rectangle's area is width times height, nw-ne times ne-se; the shown value must lie
		// within 0.5% of it (area / 200).
		double area = distance(nw, ne) * distance(ne, se);
		// The text is the number, a space and the unit.
		String[] shown = text(R.id.mm_tx_path_area).split(" ");
		assertEquals("m²", shown[1]);
		assertEquals(area, Double.parseDouble(shown[0]), area / 200);
		assertEquals(View.VISIBLE, visibility(R.id.mm_ly_path_area_on));
		assertEquals(View.GONE, visibility(R.id.mm_ly_path_area_off));

		// north-west, north-east, south-west, south-east: the edges cross
		click(R.id.mmPathSubButton);
		// Two removals leave nw and ne, with the centre still on the south-west corner. The next
		// tap adds sw, and after drag(-200, 0) the last tap adds se, so the edges ne-sw and se-nw
		// cross.
		click(R.id.mmPathSubButton);
		click(R.id.img_crosshair);
		drag(-200, 0);
		click(R.id.img_crosshair);
		assertEquals(View.GONE, visibility(R.id.mm_ly_path_area_on));
		assertEquals(View.VISIBLE, visibility(R.id.mm_ly_path_area_off));
	}

	@Test
	public void thePathSurvivesPauseAndRotation() {
		prefs.edit().putBoolean("show_again_distancepath", false).commit();
		click(R.id.mm_ly_distance_button);
		click(R.id.img_crosshair);
		drag(-200, 0);
		click(R.id.img_crosshair);
		int lat = points().get(1).getLatitudeE6(), lon = points().get(1).getLongitudeE6();

		controller.pause().resume();
		idle();
		assertEquals(2, points().size());
		assertEquals(lon, points().get(1).getLongitudeE6().intValue());
		assertEquals(View.VISIBLE, visibility(R.id.mmpd_base));

		// A copy of the current configuration with only the orientation changed, applied through
		// the controller as a rotation.
		Configuration landscape = new Configuration(map.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		idle();
		draw();
		assertEquals(2, points().size());
		assertEquals(lat, points().get(1).getLatitudeE6().intValue());
		assertEquals(lon, points().get(1).getLongitudeE6().intValue());
		assertEquals(View.VISIBLE, visibility(R.id.mmpd_base));
	}
}
