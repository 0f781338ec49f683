/*
 * Robolectric tests for recording tracks: GPS positions simulated through the LocationManager
 * shadow pass through GpsService and RecordingService and end up as ActivityDetail rows and
 * Activity2 totals. NavigationActivity's Start, Pause and Stop buttons drive GpsService's tracking
 * state, which the tests read as 0 after continuing, 1 after a first pause, 2 after resuming and 3
 * after stopping. Stored values are checked through ActivityDao and DetailDao, with distances and
 * altitudes in tenths and latitudes in millionths of a degree. RecordingService and GpsService
 * keep static state such as DAOs, current activity, paths and segment start, so each test clears
 * the DAOs first. Several tests make AsyncTasks run inline so database loads finish before their
 * assertions.
 */
package com.soldario.gps.test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soldario.gps.test.beans.RecordingData;
import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.gps.test.ui.NavigationActivity;
import com.soldario.gps.test.ui.ShowMapActivity;
import com.soldario.listeners.TrackPoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// The DAOs are static and outlive a test: each test has its own database.
	@Before
	public void forgetDaos() {
		RecordingService.activityDao = null;
		RecordingService.pathDao = null;
	}

	private void startServices() {
		// GpsService is created and registered for binding before RecordingService starts, and
		// receives its own start command only afterwards.
		ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
		Robolectric.buildService(RecordingService.class).create().startCommand(0, 1);
		gps.startCommand(0, 1);
		idle();
	}

	private ActivityController<NavigationActivity> startNavigation() {
		startServices();
		ActivityController<NavigationActivity> page = Robolectric.buildActivity(NavigationActivity.class).setup();
		idle();
		return page;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(NavigationActivity page, int id) {
		page.findViewById(id).performClick();
		idle();
	}

	/**
	 * Every position shares longitude 9.0, speed 3 m/s and accuracy 4 m; the looper drain lets the
	 * services handle it before the next step.
	 */
	private void fix(double lat, double alt) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(9.0);
		loc.setAltitude(alt);
		loc.setSpeed(3f);
		loc.setAccuracy(4f);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		idle();
	}

	/**
	 * Reads every detail row of one activity through the DAO's cursor and closes the cursor before
	 * returning.
	 */
	private List<ActivityDetail> details(long activityId) {
		DetailDao dao = new DetailDao(app);
		Cursor c = dao.getByActivityId(activityId);
		List<ActivityDetail> list = new ArrayList<ActivityDetail>();
		while (c.moveToNext()) {
			list.add(dao.fromCursor(c));
		}
		c.close();
		return list;
	}

	@Test
	public void startFixesPauseResumeStopRecordATrack() {
		NavigationActivity page = startNavigation().get();
		// This position arrives before Start and is not stored: the expected start latitude is
		// 45.0, not 44.9.
		fix(44.9, 100);
		click(page, R.id.btnStart);
		ActivityDao activities = new ActivityDao(app);
		assertEquals(1, activities.getAll().size());
		long id = activities.getAll().get(0).getId();

		fix(45.0, 100);
		fix(45.001, 110);
		tick();
		// Stored total time is whole seconds, the service's elapsed milliseconds divided by 1000;
		// tick makes it at least 1.
		assertEquals(GpsService.getElapsedTime() / 1000, activities.getById(id).getTotalTime().longValue());
		assertTrue(activities.getById(id).getTotalTime() >= 1);
		click(page, R.id.btnPause);
		assertEquals(1, GpsService.getTrackingState());
		// Sent while paused at 130 m: it adds no row and does not raise the 110 m maximum.
		fix(45.0015, 130);
		click(page, R.id.btnPause);
		assertEquals(2, GpsService.getTrackingState());
		fix(45.002, 105);
		click(page, R.id.btnStop);
		assertEquals(3, GpsService.getTrackingState());
		// Arrives after Stop, so the rows end at 45.002 and there are three of them.
		fix(45.003, 105);

		List<ActivityDetail> rows = details(id);
		assertEquals(3, rows.size());
		assertEquals("P", rows.get(1).getType());
		float[] d = new float[1];
		Location.distanceBetween(45.001, 9.0, 45.002, 9.0, d);
		// Distance of the last row is measured from 45.001, skipping the paused position, and
		// stored as truncated tenths of a metre; 105 m altitude is stored as 1050.
		assertEquals((int) (d[0] * 10), rows.get(2).getDistanceE1().intValue());
		assertEquals(1050, rows.get(2).getAltitudeGpsE1().intValue());
		assertEquals(40, rows.get(2).getSent().intValue());

		Activity2 a = activities.getById(id);
		assertEquals(3, a.getNumPoints().intValue());
		assertEquals(45002000, a.getEndLatitudeE6().intValue());
		assertEquals(45000000, a.getStartLatitudeE6().intValue());
		// Altitudes 100 and 110 m give min 1000 and max 1100 tenths; the climb 100→110 adds 100 up
		// and the drop 110→105 adds -50 down; speed 3 m/s gives 30.
		assertEquals(1000, a.getMinAltitudeGpsE1().intValue());
		assertEquals(1100, a.getMaxAltitudeGpsE1().intValue());
		assertEquals(100, a.getUpAltitudeGpsE1().intValue());
		assertEquals(-50, a.getDnAltitudeGpsE1().intValue());
		assertEquals(30, a.getMaxSpeedE1().intValue());
		// The total equals the sum of the per-row distances within one tenth.
		assertEquals(rows.get(1).getDistanceE1() + rows.get(2).getDistanceE1(), a.getDistanceE1(), 1);
		assertEquals((int) (GpsService.getAverageSpeed() * 10), a.getAvgSpeedE1().intValue());
		// Stopping clears the stored id of the running recording.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong("recording_activity_id", -1));

		// A second recording in the same service life starts from zero.
		click(page, R.id.btnStart);
		// The new activity's id is read from preferences while it is still recording, before Stop
		// clears it.
		fix(45.004, 90);
		long second = PreferenceManager.getDefaultSharedPreferences(app).getLong("recording_activity_id", -1);
		// One point, zero distance and zero descent show the totals of the first recording are not
		// carried over.
		assertEquals(1, activities.getById(second).getNumPoints().intValue());
		assertEquals(0, details(second).get(0).getDistanceE1().intValue());
		assertEquals(0, activities.getById(second).getDnAltitudeGpsE1().intValue());
		click(page, R.id.btnStop);
	}

	@Test
	public void aRecordingWithoutItsActivityRecordsNothing() {
		startServices();
		// continuing with no activity stored, then with one that is gone
		RecordingService.currentActivity = null;
		app.sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_RESTART"));
		idle();
		// Second case: the stored last activity id points at no row.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_activity_id", 99).commit();
		app.sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_RESTART"));
		idle();
		// starting when the new activity can't be stored
		new DatabaseHelper(app).openWritableDatabase().execSQL("DROP TABLE activities");
		app.sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_START"));
		idle();
		fix(45.0, 100);
		app.sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.ELAPSED_TIME_CHANGE"));
		idle();
		assertNull(RecordingService.getCurrentActivity());
	}

	@Test
	public void recordingDataAddsEachStretchOnce() {
		RecordingData data = new RecordingData();
		// Three points on one meridian make two stretches, and their sum must equal the straight
		// distance from the first to the last within 0.1 m; a stretch counted twice would push the
		// total well over it.
		for (double lat : new double[] {45.0, 45.001, 45.002}) {
			Location loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(lat);
			loc.setLongitude(9.0);
			data.setLocation(loc);
		}
		float[] d = new float[1];
		Location.distanceBetween(45.0, 9.0, 45.002, 9.0, d);
		assertEquals(d[0], data.getDistance(), 0.1);
	}

	// A recording of two fixes lasting a second, stopped; returns its activity id.
	private long recordAndStop(NavigationActivity page) {
		fix(44.9, 100);
		click(page, R.id.btnStart);
		fix(45.0, 100);
		tick();
		fix(45.001, 100);
		click(page, R.id.btnStop);
		return new ActivityDao(app).getAll().get(0).getId();
	}

	// Long click on Start, then "Continue last".
	private static void continueLast(NavigationActivity page) {
		page.findViewById(R.id.btnStart).performLongClick();
		idle();
		// Item 1 of the long-press dialog is the one this helper uses to continue the last
		// recording.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
	}

	@Test
	public void continueLastRecordsIntoTheSameActivity() {
		// AsyncTasks run on the calling thread, so database loads finish before the next
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NavigationActivity page = startNavigation().get();
		// nothing recorded yet: the long press offers no "Continue last"
		page.findViewById(R.id.btnStart).performLongClick();
		idle();
		// Before anything is recorded the dialog lists two items.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		long id = recordAndStop(page);
		ActivityDao activities = new ActivityDao(app);
		// Stored distance is in tenths of a metre; dividing by 10 gives metres for comparison with
		// the service.
		float distance = activities.getById(id).getDistanceE1() / 10f;

		// the recording's stored totals (whole seconds, tenths of metres) start the new segment
		continueLast(page);
		assertEquals(0, GpsService.getTrackingState());
		// Continuing seeds the service's distance and time from the stored totals, so the new
		// segment adds to them.
		assertEquals(distance, GpsService.getElapsedDistance(), 0.01f);
		assertTrue(GpsService.getElapsedTime() >= activities.getById(id).getTotalTime() * 1000);
		fix(45.002, 100);

		// Still one activity: the new position is appended to the existing recording and its point
		// count and end latitude follow.
		assertEquals(1, activities.getAll().size());
		List<ActivityDetail> rows = details(id);
		assertEquals(3, rows.size());
		assertEquals("P", rows.get(1).getType());
		assertEquals(3, activities.getById(id).getNumPoints().intValue());
		assertEquals(45002000, activities.getById(id).getEndLatitudeE6().intValue());
		click(page, R.id.btnStop);
	}

	@Test
	public void continueLastAdoptsTheTrackShownOnTheMap() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<NavigationActivity> navigation = startNavigation();
		long id = recordAndStop(navigation.get());
		// the activity list shows it on the map: MarkerActivity stores its id, ShowMapActivity loads it
		navigation.pause();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("external_activity_id", id).commit();
		// Loads the stored track into RecordingService the way the map page would, while the
		// navigation page is paused.
		RecordingService.loadStoredPaths(id);
		navigation.resume();
		idle();

		continueLast(navigation.get());
		fix(45.002, 100);
		assertEquals(0, GpsService.getTrackingState());
		assertEquals(3, details(id).size());
		// The current path holds the two loaded points plus the new one, and the shown-track id is
		// cleared once adopted.
		assertEquals(3, RecordingService.getCurrentPaths().size());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong("external_activity_id", -1));
		click(navigation.get(), R.id.btnStop);
	}

	@Test
	public void aStoredTrackIsLoadedForTheMap() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityDao activities = new ActivityDao(app);
		// Three rows one millidegree apart; the middle has GPS status 0 and the last has type "P",
		// so the test can check that both fields survive loading.
		Activity2 stored = activities.createActivity(false);
		stored.setColor(Color.GREEN);
		activities.update(stored);
		DetailDao dao = new DetailDao(app);
		for (int i = 0; i < 3; i++) {
			ActivityDetail d = new ActivityDetail();
			d.setActivityId(stored.getId());
			d.setTime(1000L + i);
			d.setLatitudeE6(45000000 + i * 1000);
			d.setLongitudeE6(9000000);
			d.setGpsStatus(i == 1 ? 0 : 1);
			d.setType(i == 2 ? "P" : null);
			dao.insert(d);
		}
		startServices();

		// Opening the map with these extras makes it load the stored activity's track into
		// RecordingService's completed paths, with the activity's colour.
		Intent show = new Intent(app, ShowMapActivity.class);
		show.putExtra("intent_choice", "choice_show_activity");
		show.putExtra("intent_activity_id", stored.getId().longValue());
		Robolectric.buildActivity(ShowMapActivity.class, show).setup();
		idle();

		List<TrackPoint> points = RecordingService.getCompletedPaths();
		assertEquals(3, points.size());
		assertEquals(45001000, points.get(1).getLatitudeE6());
		assertEquals(0, points.get(1).getGpsStatus());
		assertEquals("P", points.get(2).getType());
		assertEquals(Color.GREEN, RecordingService.getExternalPathColor());
		// Completion is also announced by a broadcast whose action ends with
		// PATH_COMPLETED_FILTER.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith("PATH_COMPLETED_FILTER")));
	}

	// ElapsedTimeTask adds the wall-clock time since its last run: move that run a second back
	// (a second passes for the service, however fast the machine), then run it.
	public static void tick() {
		// Moving the segment start back 1000 ms adds a full second to the service's elapsed time;
		// idleFor then runs main-looper work due within the next 200 ms.
		GpsService.segmentStart -= 1000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
