/*
 * Robolectric tests of MarkerActivity. setUp stores three waypoints at one position (Home with
 * status N and speech on, Bridge with M, Gone with X) and two activities, then starts and binds a
 * GpsService that loads the waypoint alerts. Each test builds fresh pages with page() and works
 * the row menus through pick and menuOf, which click a row and search the latest popup window for
 * an item by its caption. Editors and file dialogs are built from the intents the page started,
 * and their results are handed back with receiveResult so the page reloads its list. alerts counts
 * the GpsReceivers the service keeps registered.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.gps.tracking.GpsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The Marker page: its two lists, adding a waypoint, the waypoint and the activity menus. */
@RunWith(RobolectricTestRunner.class)
public class MarkerPageTest {

	private Application app;
	private Waypoint home;
	private Waypoint bridge;
	private Activity2 morning;
	private Activity2 evening;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// AsyncTasks then run on the calling thread, so database loads finish before assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Stores the app's own version name and first_time false before any page opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("version", UnitFormat.appVersionName(app)).putBoolean("first_time", false).commit();
		home = insert("Home", "N", 1);
		bridge = insert("Bridge", "M", 0);
		insert("Gone", "X", 0);
		morning = insertActivity("Morning", 1000);
		evening = insertActivity("Evening", 5000);
		// the service loads the alerts of the stored waypoints
		GpsService service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		// Pages that bind to GpsService get this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		idle();
	}

	private static void idle() {
		// Runs only the tasks already due on the main looper; the clock does not advance.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Waypoint insert(String title, String status, int speech) {
		Waypoint w = new Waypoint();
		w.setTitle(title);
		w.setStatus(status);
		w.setLatitudeE6(45500000);
		w.setLongitudeE6(-9200000);
		// All three waypoints share the position 45.5, -9.2 and the altitude -9999 in tenths.
		w.setAltitudeE1(-9999);
		w.setMarkerColor(0xffff0000);
		w.setSpeech(speech);
		w.setRadius(30f);
		PointDao dao = new PointDao(app);
		dao.insert(w);
		dao.close();
		return w;
	}

	private Activity2 insertActivity(String title, long start) {
		Activity2 a = new Activity2();
		a.setTitle(title);
		a.setStartTime(start);
		// Each activity lasts 60 ms; Morning starts at 1000, Evening at 5000.
		a.setEndTime(start + 60);
		a.setDistanceE1(1234);
		a.setColor(0xff0000ff);
		ActivityDao dao = new ActivityDao(app);
		dao.insert(a);
		dao.close();
		return a;
	}

	/** Titles of the rows the page's list shows. */
	private static String titles(MarkerActivity page, int titleId) {
		// Each row view is built fresh from the adapter with no view to reuse; each title is
		// followed by ';', so an empty list gives "".
		ListView list = (ListView) page.findViewById(R.id.listview);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText()).append(';');
		}
		return s.toString();
	}

	private MarkerActivity page() {
		// Each call builds, starts and resumes a new activity instance.
		MarkerActivity page = Robolectric.buildActivity(MarkerActivity.class).setup().get();
		return page;
	}

	/** Opens the row's menu and picks the item with this caption. */
	private void pick(MarkerActivity page, int row, int caption) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		// A tap on the row opens its menu as a popup window.
		list.getAdapter().getView(row, null, list).performClick();
		idle();
		View item = find(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(caption));
		// The caption view itself has no listener, so the walk climbs to the first ancestor that
		// has one.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		idle();
	}

	/** The row's menu, closed again. */
	private View menuOf(MarkerActivity page, int row) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		list.getAdapter().getView(row, null, list).performClick();
		idle();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		// Dismissed so the page is left without a menu; the returned view can still be searched.
		page.secondaryMenu.dismiss();
		return menu;
	}

	private String menuTitle() {
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		return ((TextView) menu.findViewById(R.id.custom_menu_title)).getText().toString();
	}

	/**
	 * Depth-first search for a caption TextView whose text equals the given one; null if none
	 * matches.
	 */
	private static View find(View v, String text) {
		if (v.getId() == R.id.custom_menu_item_caption && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Speech-alert trackers listening for fixes (one per alerting waypoint). */
	private int alerts() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Only receivers that are GpsReceiver instances count.
			n += w.broadcastReceiver instanceof GpsReceiver ? 1 : 0;
		}
		return n;
	}

	@Test
	public void listsWaypointsOrActivitiesAndRemembersTheChoice() {
		MarkerActivity page = page();
		// Gone, with status X, is left out; only Bridge and Home show.
		assertEquals("Bridge;Home;", titles(page, R.id.title));

		page.findViewById(R.id.btnActivities).performClick();
		idle();
		assertEquals("Evening;Morning;", titles(page, R.id.tvTitle));

		// A new page opens on the activity list, so the choice made on the first page was kept.
		MarkerActivity again = page();
		assertEquals("Evening;Morning;", titles(again, R.id.tvTitle));
		assertEquals(View.VISIBLE, again.findViewById(R.id.helpContainer).getVisibility());
		again.findViewById(R.id.btnPoints).performClick();
		idle();
		assertEquals("Bridge;Home;", titles(again, R.id.title));
	}

	@Test
	public void addsAWaypointAtTheCurrentFix() {
		// Home and Bridge are removed; Gone stays in the database.
		new PointDao(app).deleteById(home.getId());
		new PointDao(app).deleteById(bridge.getId());
		MarkerActivity page = page();
		page.findViewById(R.id.tvAddMarker).performClick();
		idle();
		// With no location known yet, the page shows an error toast and starts no editor.
		assertEquals(app.getString(R.string.error_gps_fix), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Expected values after saving: 38700000 and -9140000 microdegrees, and 1200 tenths of a
		// metre for 120 m.
		fix.setLatitude(38.7);
		fix.setLongitude(-9.14);
		fix.setAltitude(120);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		idle();
		page.findViewById(R.id.tvAddMarker).performClick();
		idle();
		Intent editor = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowWaypointActivity.class.getName(), editor.getComponent().getClassName());

		// Cancel saves nothing
		ShowWaypointActivity cancelled = Robolectric.buildActivity(ShowWaypointActivity.class, editor).setup().get();
		idle();
		cancelled.findViewById(R.id.buttonCancel).performClick();
		idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals(0, new PointDao(app).count());

		// A second editor from the same intent, this time confirmed.
		ShowWaypointActivity ok = Robolectric.buildActivity(ShowWaypointActivity.class, editor).setup().get();
		idle();
		ok.findViewById(R.id.buttonOk).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		Waypoint saved = new PointDao(app).getAll().get(0);
		assertEquals("N", saved.getStatus());
		assertEquals(38700000, saved.getLatitudeE6().intValue());
		assertEquals(-9140000, saved.getLongitudeE6().intValue());
		assertEquals(1200, saved.getAltitudeE1().intValue());

		// The result makes the page reload and list the saved waypoint.
		shadowOf(page).receiveResult(editor, Activity.RESULT_OK, shadowOf(ok).getResultIntent());
		idle();
		assertEquals(saved.getTitle() + ";", titles(page, R.id.title));
	}

	@Test
	public void waypointMenuShowsOnMapGoesToAndShares() {
		MarkerActivity page = page();
		// Row 1 is Home, as the list shows Bridge before Home.
		pick(page, 1, R.string.menu_waypoint_showonmap);
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("choice_show_waypoint", map.getStringExtra("intent_choice"));
		assertEquals(45500000, map.getIntExtra("latitude_e6", 0));
		assertEquals(-9200000, map.getIntExtra("longitude_e6", 0));
		// Showing on the map also finishes the marker page.
		assertTrue(page.isFinishing());

		page = page();
		pick(page, 1, R.string.menu_waypoint_gotowaypoint);
		assertEquals(CompassActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Going to Home starts tracking with Home's id.
		assertTrue(GpsService.isTracking());
		assertEquals(home.getId().longValue(), GpsService.getWaypointId());

		page = page();
		// While tracking, Home's menu drops "go to" and offers "stop going to".
		assertNull(find(menuOf(page, 1), app.getString(R.string.menu_waypoint_gotowaypoint)));
		pick(page, 1, R.string.menu_waypoint_stopgoingto);
		assertFalse(GpsService.isTracking());

		pick(page, 0, R.string.menu_waypoint_share);
		// The started intent wraps the share intent in EXTRA_INTENT, as a chooser intent does.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bridge", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The E6 values 45500000 and -9200000 appear as 45.5 and -9.2.
		assertEquals("http://maps.google.com/maps?q=45.5,-9.2 (by Example Navigator)", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void waypointMenuModifiesAndDeletes() {
		MarkerActivity page = page();
		// another row tapped while a row's menu shows: the menu is the new row's
		ListView list = (ListView) page.findViewById(R.id.listview);
		// No idle between this click and pick, so row 0's menu opens while row 1's is being shown.
		list.getAdapter().getView(1, null, list).performClick();
		pick(page, 0, R.string.menu_waypoint_modify);
		// The latest popup carries Bridge's title, so the menu belongs to the row tapped last.
		assertEquals("Bridge", menuTitle());
		Intent editor = shadowOf(page).getNextStartedActivity();
		assertEquals("MOD", editor.getStringExtra("oper"));
		ShowWaypointActivity edit = Robolectric.buildActivity(ShowWaypointActivity.class, editor).setup().get();
		idle();
		((TextView) edit.findViewById(R.id.marker_title)).setText("Old bridge");
		((TextView) edit.findViewById(R.id.marker_notes)).setText("stone");
		edit.findViewById(R.id.buttonOk).performClick();
		idle();
		shadowOf(page).receiveResult(editor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		idle();
		Waypoint changed = new PointDao(app).getById(bridge.getId());
		assertEquals("Old bridge", changed.getTitle());
		assertEquals("stone", changed.getNotes());
		// Editing keeps the M status.
		assertEquals("M", changed.getStatus());
		// The renamed row now sorts after Home.
		assertEquals("Home;Old bridge;", titles(page, R.id.title));

		// delete: a new (N) waypoint goes, an older one is marked X
		assertEquals(1, alerts());
		pick(page, 0, R.string.menu_waypoint_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Home had status N, so deleting removes the row and its alert.
		assertNull(new PointDao(app).getById(home.getId()));
		assertEquals(0, alerts());
		// Row 0 is now Old bridge; with status M, deleting only marks it X, which hides it from
		// the list.
		pick(page, 0, R.string.menu_waypoint_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("X", new PointDao(app).getById(bridge.getId()).getStatus());
		assertEquals("", titles(page, R.id.title));
	}

	@Test
	public void waypointMenuAddsAndRemovesAnAudioFile() {
		MarkerActivity page = page();
		// Row 1 is Home; the menu opens a FileDialog to choose a file.
		pick(page, 1, R.string.menu_waypoint_addaudiofile);
		Intent pickFile = shadowOf(page).getNextStartedActivity();
		FileDialog dialog = Robolectric.buildActivity(FileDialog.class, pickFile).setup().get();
		idle();
		((TextView) dialog.findViewById(R.id.fdFileName)).setText("alert.mp3");
		dialog.findViewById(R.id.fdButtonSave).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(page).receiveResult(pickFile, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
		// The chosen name is stored as a path with a leading slash.
		assertEquals("/alert.mp3", new PointDao(app).getById(home.getId()).getAudioFile());
		// Adding the file keeps Home's single alert.
		assertEquals(1, alerts());

		// Once a file is set, "add audio file" is gone from the menu.
		assertNull(find(menuOf(page, 1), app.getString(R.string.menu_waypoint_addaudiofile)));
		pick(page, 1, R.string.menu_waypoint_removeaudiofile);
		assertNull(new PointDao(app).getById(home.getId()).getAudioFile());
		// Removing the file also keeps the alert.
		assertEquals(1, alerts());
	}

	@Test
	public void activityMenuShowsHidesAndExports() {
		// List choice 1 opens the activity list, and Evening is marked as the activity being
		// recorded.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("list_view_choice", 1)
				.putLong("recording_activity_id", evening.getId()).commit();
		MarkerActivity page = page();
		// the activity being recorded offers no menu
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Row 0 is Evening; tapping it opens no menu.
		list.getAdapter().getView(0, null, list).performClick();
		assertFalse(page.secondaryMenu.isShowing());
		// Morning is not shown on the map yet, so its menu has no "hide on map".
		assertNull(find(menuOf(page, 1), app.getString(R.string.menu_activity_hideonmap)));
		pick(page, 1, R.string.menu_activity_showonmap);
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals("choice_show_activity", map.getStringExtra("intent_choice"));
		assertEquals(morning.getId().longValue(), map.getLongExtra("intent_activity_id", -1));
		// Showing an activity stores its id as external_activity_id, which the map reads.
		assertEquals(morning.getId().longValue(), page.prefs.getLong("external_activity_id", -1));
		assertTrue(page.isFinishing());

		page = page();
		pick(page, 1, R.string.menu_activity_hideonmap);
		// Hiding removes the key altogether.
		assertFalse(page.prefs.contains("external_activity_id"));

		pick(page, 1, R.string.menu_activity_export);
		Intent export = shadowOf(page).getNextStartedActivity();
		assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
		// Export is started with TYPE 3 and the activity's id.
		assertEquals(3, export.getIntExtra("TYPE", 0));
		assertEquals(morning.getId().longValue(), export.getLongExtra("ACTIVITY_ID", -1));
	}

	@Test
	public void activityMenuModifiesAndDeletes() {
		// One stored point for Morning, so deleting can be checked to remove its points too.
		ActivityDetail detail = new ActivityDetail();
		detail.setActivityId(morning.getId());
		detail.setTime(1000L);
		detail.setLatitudeE6(45500000);
		detail.setLongitudeE6(-9200000);
		assertTrue(new DetailDao(app).insert(detail));
		// Morning is set as the activity shown on the map, so its colour and deletion reach the
		// map state.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("list_view_choice", 1)
				.putLong("external_activity_id", morning.getId()).commit();
		MarkerActivity page = page();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Row 0 is Evening; its menu opens and is replaced by Morning's through pick.
		list.getAdapter().getView(0, null, list).performClick();
		pick(page, 1, R.string.menu_activity_modify);
		assertEquals("Morning", menuTitle());
		Intent editor = shadowOf(page).getNextStartedActivity();
		ShowActivityActivity edit = Robolectric.buildActivity(ShowActivityActivity.class, editor).setup().get();
		idle();
		assertEquals("Morning", ((TextView) edit.findViewById(R.id.marker_title)).getText().toString());
		((TextView) edit.findViewById(R.id.marker_title)).setText("Run");
		((TextView) edit.findViewById(R.id.marker_notes)).setText("by the river");
		((ViewGroup) ((ViewGroup) edit.findViewById(R.id.flagImages2)).getChildAt(0)).getChildAt(0).performClick();
		// turning the device keeps the edits
		edit.onConfigurationChanged(edit.getResources().getConfiguration());
		edit.findViewById(R.id.buttonOk).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The OK result makes the page reload the list and pass the changed colour on.
		shadowOf(page).receiveResult(editor, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		idle();
		Activity2 changed = new ActivityDao(app).getById(morning.getId());
		assertEquals("by the river", changed.getNotes());
		assertEquals(AppConstants.colorPalette[5], changed.getColor().intValue());
		// the map draws the shown activity in this colour
		assertEquals(AppConstants.colorPalette[5], RecordingService.getExternalPathColor());
		// The title Run now sorts after Evening.
		assertEquals("Evening;Run;", titles(page, R.id.tvTitle));

		// Row 1 is the renamed Run.
		pick(page, 1, R.string.menu_activity_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(new ActivityDao(app).getById(morning.getId()));
		assertEquals(0, new DetailDao(app).getByActivityId(morning.getId()).getCount());
		// Deleting the activity shown on the map also removes the external_activity_id key.
		assertFalse(page.prefs.contains("external_activity_id"));
		assertEquals("Evening;", titles(page, R.id.tvTitle));
	}
}
