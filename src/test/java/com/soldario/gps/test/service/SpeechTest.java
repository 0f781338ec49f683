/*
 * Robolectric tests for everything the GPS service speaks: waypoint alerts inside their radius,
 * saving or silencing a waypoint, clock announcements from CurrentTimeService, muting during a
 * phone call, and shutting speech and companion services down when GpsService is destroyed.
 * startService makes AsyncTasks run inline, starts and binds GpsService and then completes the
 * shadow text-to-speech setup, so spoken text is recorded on the latest engine instance.
 * CurrentTimeService keeps its preferences in a static field, so each test clears it first, and
 * the GPS service started by a test is destroyed after it.
 */
package com.soldario.gps.test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.ui.ShowWaypointActivity;
import com.soldario.gps.tracking.LocationLoadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<GpsService> gps;

	// GpsService, its waypoint alerts and the speech engine, with the TTS engine ready.
	private void startService() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		gps = Robolectric.buildService(GpsService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
		gps.startCommand(0, 1);
		idle();
		// The language is made available and the stored init listener is called with SUCCESS by
		// hand, because the shadow engine does not report ready on its own.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	// The clock keeps the first test's preferences otherwise.
	@Before
	public void forgetClockPreferences() {
		CurrentTimeService.preferences = null;
	}

	@After
	public void stopService() {
		if (gps != null) {
			gps.destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> spoken() {
		// Reads from the latest engine, so after a restart only the new instance's speech is seen.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private void fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAccuracy(5f);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		idle();
	}

	/**
	 * Every waypoint sits at 45.0, 9.0 with a 30 m radius; speech 1 asks for an announcement and 0
	 * for none.
	 */
	private static Waypoint waypoint(String title, String notes, int speech) {
		Waypoint w = new Waypoint();
		w.setTitle(title);
		w.setNotes(notes);
		w.setStatus("N");
		w.setLatitudeE6(45000000);
		w.setLongitudeE6(9000000);
		w.setAltitudeE1(0);
		w.setSpeech(speech);
		w.setRadius(30f);
		return w;
	}

	@Test
	public void aWaypointWithSpeechIsAnnouncedOnceInsideItsRadius() {
		PointDao dao = new PointDao(app);
		dao.insert(waypoint("Bridge", "Cross with care", 1));
		dao.insert(waypoint("Silent", "never spoken", 0));
		dao.close();
		startService();

		// 0.0005° north is about 55 m away, outside the 30 m radius; 0.0002° (about 22 m) and
		// 0.0001° (about 11 m) are both inside, yet the title and notes are spoken once, and the
		// silent waypoint not at all.
		fix(45.0005, 9.0);
		assertEquals(0, spoken().size());
		fix(45.0002, 9.0);
		fix(45.0001, 9.0);
		assertEquals(Arrays.asList("Bridge.", "Cross with care"), spoken());
	}

	@Test
	public void theWaypointsLoadOnAPlainExecute() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PointDao dao = new PointDao(app);
		dao.insert(waypoint("Bridge", "Cross with care", 1));
		dao.close();
		List<Object> loaded = new ArrayList<Object>();
		// The task posts the loaded waypoints as the message object, which the handler collects.
		new LocationLoadTask(app, new Handler(Looper.getMainLooper(), m -> loaded.add(m.obj))).execute();
		idle();
		assertEquals(1, ((List<?>) loaded.get(0)).size());
	}

	@Test
	public void savingAndSilencingAWaypointUpdatesTheAlerts() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("waypoint_minute_gap", 0).commit();
		startService();

		Intent add = new Intent(app, ShowWaypointActivity.class);
		add.putExtra("oper", "NEW");
		add.putExtra("latitude", 45.0);
		add.putExtra("longitude", 9.0);
		// A new waypoint titled only "Gate" is spoken as the title with a period and no notes.
		ShowWaypointActivity page = Robolectric.buildActivity(ShowWaypointActivity.class, add).setup().get();
		((EditText) page.findViewById(R.id.marker_title)).setText("Gate");
		page.findViewById(R.id.buttonOk).performClick();
		idle();
		fix(45.0001, 9.0);
		assertEquals(Arrays.asList("Gate."), spoken());

		PointDao dao = new PointDao(app);
		long id = dao.getAll().get(0).getId();
		dao.close();
		Intent modify = new Intent(app, ShowWaypointActivity.class);
		modify.putExtra("oper", "MOD");
		modify.putExtra("id", id);
		page = Robolectric.buildActivity(ShowWaypointActivity.class, modify).setup().get();
		// Toggles the alert off before saving; a later position inside the radius adds no speech,
		// leaving one entry.
		page.findViewById(R.id.btnAlert).performClick();
		page.findViewById(R.id.buttonOk).performClick();
		idle();
		fix(45.0001, 9.0);
		assertEquals(1, spoken().size());
	}

	@Test
	public void theClockBroadcastsEachTickAndSpeaksOnTheChosenInterval() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("intervalSpeechCurrentTime_preference", "15").commit();
		long started = System.currentTimeMillis();
		startService();
		CurrentTimeService clock = Robolectric.buildService(CurrentTimeService.class).create().startCommand(0, 1).get();
		idle();
		Intent tick = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith("CURRENT_TIME_CHANGE")).findFirst().get();
		long time = tick.getLongExtra("CURRENT_TIME", 0);
		// Tick times are whole seconds between the start time rounded down to a second and now.
		assertEquals(0, time % 1000);
		assertTrue(time >= started / 1000 * 1000 && time <= System.currentTimeMillis());

		int before = spoken().size();
		// With a 15-minute interval, 10:10:00 is off the interval and 10:30:01 is not on second 0,
		// so neither speaks; only 10:30:00 does.
		clock.monitorTask.onTimeTick(at(10, 10, 0));
		clock.monitorTask.onTimeTick(at(10, 30, 1));
		assertEquals(before, spoken().size());
		clock.monitorTask.onTimeTick(at(10, 30, 0));
		assertEquals("It is half past ten", spoken().get(spoken().size() - 1));
		// the interval list offers only the five-minute steps the clock's phrases are made of
		for (String minutes : app.getResources().getStringArray(R.array.values_intervalcurrenttimespeech)) {
			assertEquals(minutes, 0, Integer.parseInt(minutes) % 5);
		}
	}

	@Test
	public void aSecondStartOfTheClockLeavesNoReceiverAfterItStops() {
		// Two start commands then destroy must leave no receiver whose class name starts with
		// "CurrentTime".
		Robolectric.buildService(CurrentTimeService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(w -> w.getBroadcastReceiver().getClass().getSimpleName().startsWith("CurrentTime")));
	}

	private static long at(int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(2024, 5, 1, hour, minute, second);
		// Milliseconds are cleared so the second given is exact; Calendar months count from 0.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void aPhoneCallMutesSpeechUntilItEnds() {
		startService();
		// Ringing before the segment starts mutes its announcement; the idle state afterwards lets
		// the pause announcement through, so only that one is heard.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle();
		gps.get().startSegmentDefault();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle();
		gps.get().pauseTracking();
		assertEquals(Arrays.asList("Monitoring paused."), spoken());
	}

	@Test
	public void stoppingTheServiceEndsItsServicesAndSpeechAndAFreshStartSpeaksAgain() {
		Robolectric.buildService(RecordingService.class).create().startCommand(0, 1);
		Robolectric.buildService(CurrentTimeService.class).create().startCommand(0, 1);
		startService();
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Destroying GpsService shuts down the engine and stops CurrentTimeService, then
		// RecordingService, in that order.
		gps.destroy();
		assertTrue(shadowOf(first).isShutdown());
		assertEquals(CurrentTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// A fresh start creates a new engine instance that speaks again.
		startService();
		assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance() != first);
		gps.get().startSegmentDefault();
		assertEquals(Arrays.asList("Monitoring started."), spoken());
		gps.get().stopMonitoring();
	}
}
