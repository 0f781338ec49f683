/*
 * Checks the single navigation page: the start, pause and stop buttons, the speaker button, and
 * the values the page shows from service fixes and the current-time broadcast. GpsService and
 * RecordingService are built and started before the page, and binds to GpsService resolve to the
 * test's instance. The stored version and first-start flag are written before the activity is set
 * up, since the page reads them as it starts. Clicks and broadcasts are each followed by draining
 * the main looper, so that the page's handlers have run before the assertions.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.gps.test.service.RecordingTest;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Navigation page: start, pause, resume, stop, the speaker and the live values. */
@RunWith(RobolectricTestRunner.class)
public class NavigationPageTest {

	Application app = RuntimeEnvironment.getApplication();
	GpsService svc;
	NavigationActivity nav;

	@Before
	public void setUp() {
		svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		// RecordingService is started here too, because the live-values test relies on it through
		// RecordingTest.tick().
		Robolectric.buildService(RecordingService.class).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "1.0").putBoolean("first_time", false).commit();
		nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		idle();
	}

	@Test
	public void startPauseResumeAndStopDriveTheMonitoring() {
		click(R.id.btnStart);
		assertEquals(0, GpsService.getTrackingState());
		assertEquals(color(R.color.monitoringPause), view(R.id.btnPause).getCurrentTextColor());
		click(R.id.btnPause);
		assertEquals(1, GpsService.getTrackingState());
		// While paused, the pause button blinks. After 500 ms it is transparent, and after another
		// 500 ms it is back in the pause colour.
		later(500);
		assertEquals(Color.TRANSPARENT, view(R.id.btnPause).getCurrentTextColor());
		later(500);
		assertEquals(color(R.color.monitoringPause), view(R.id.btnPause).getCurrentTextColor());
		click(R.id.btnPause);
		assertEquals(2, GpsService.getTrackingState());
		click(R.id.btnStop);
		assertEquals(3, GpsService.getTrackingState());
		assertEquals(color(R.color.navigationOld), view(R.id.tvElapstime).getCurrentTextColor());
		assertEquals(color(R.color.monitoringRecord), view(R.id.btnStart).getCurrentTextColor());
		boolean stopSent = false;
		// Scans every intent broadcast so far, because the stop broadcast need not be the last one
		// sent.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			stopSent |= "com.soldario.service.gps.intentfilter.MONITORING_STOP".equals(i.getAction());
		}
		assertTrue(stopSent);
	}

	@Test
	public void speakerButtonNeedsSpeechAndTogglesTheSpeaker() {
		// The speech engine has not yet reported it is ready, so the click opens the language
		// error screen and leaves the button on its first glyph.
		click(R.id.btnSpeaker);
		assertEquals(LangErrorActivity.class.getName(), shadowOf(nav).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("v", view(R.id.btnSpeaker).getText().toString());

		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		// Marks British English as available, then calls the page's own init listener with
		// SUCCESS, as the engine would once it is ready.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		assertEquals("u", view(R.id.btnSpeaker).getText().toString());
		click(R.id.btnSpeaker);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("speaker", true));
		assertEquals(color(R.color.speakerOff), view(R.id.btnSpeaker).getCurrentTextColor());
		AudioManager audio = (AudioManager) nav.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set above zero before the speaker is turned back on, and is put back to
		// zero before the volume-down key, which then shows the speaker as off.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		click(R.id.btnSpeaker);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("speaker", false));
		assertEquals(color(R.color.speakerOn), view(R.id.btnSpeaker).getCurrentTextColor());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		nav.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(color(R.color.speakerOff), view(R.id.btnSpeaker).getCurrentTextColor());
	}

	@Test
	public void liveValuesFollowTheServiceBroadcasts() {
		click(R.id.btnStart);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Two fixes 0.001° of latitude apart, about 111 m, with speeds of 10 m/s and then 12 m/s.
		// The last speed and the maximum are both 12 × 3.6 = 43.2 km/h.
		shadowOf(lm).simulateLocation(fix(45.0, 9.0, 10f));
		long beforeTick = System.currentTimeMillis();
		RecordingTest.tick();
		shadowOf(lm).simulateLocation(fix(45.001, 9.0, 12f));
		idle();
		long afterFix = System.currentTimeMillis();
		assertEquals("43.2", text(R.id.tvSpeed));
		assertEquals("111", text(R.id.tvDistance));
		assertEquals("m", text(R.id.um_distance));
		assertEquals("43.2", text(R.id.tvMaxSpeed));
		assertTrue(GpsService.getElapsedTime() >= 1000);
		assertEquals(UnitFormat.formatElapsedTime(nav, GpsService.getElapsedTime()), text(R.id.tvElapstime));
		// the average speed is the distance over the elapsed time, with the part of the segment since the last tick
		float running = GpsService.getElapsedDistance() * 1000f / GpsService.getAverageSpeed() - GpsService.getElapsedTime();
		assertTrue(running > -1 && running < afterFix - beforeTick + 1);
		assertEquals(UnitFormat.formatSpeed(nav, GpsService.getAverageSpeed()), text(R.id.tvAvgSpeed));
		// In GregorianCalendar the month is zero-based, and the time of day is 13:05:07.
		long time = new GregorianCalendar(2024, 0, 1, 13, 5, 7).getTimeInMillis();
		app.sendBroadcast(new Intent("com.soldario.service.currenttime.intentfilter.CURRENT_TIME_CHANGE").putExtra("CURRENT_TIME", time));
		idle();
		assertEquals("13:05:07", text(R.id.tvCurtime));
		// After the change to twelve-hour time, the same instant shows as 1:05:07, with the PM
		// marker in the unit label.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("curtime_units_preference", "H12").commit();
		app.sendBroadcast(new Intent("com.soldario.service.currenttime.intentfilter.CURRENT_TIME_CHANGE").putExtra("CURRENT_TIME", time));
		idle();
		assertEquals("1:05:07", text(R.id.tvCurtime));
		assertEquals("PM", text(R.id.um_curtime));
	}

	/**
	 * This fix has no altitude or bearing, since the navigation page checks only position, speed
	 * and time here.
	 */
	static Location fix(double lat, double lon, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(speed);
		l.setAccuracy(5f);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	void click(int id) {
		nav.findViewById(id).performClick();
		idle();
	}

	/**
	 * Moves the main looper's clock forward by the given time, running each task that falls due,
	 * which is what exposes the blink phases.
	 */
	void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Colours are read from the page's own resources, so they compare directly with
	 * getCurrentTextColor.
	 */
	int color(int id) {
		return nav.getResources().getColor(id);
	}

	TextView view(int id) {
		return (TextView) nav.findViewById(id);
	}

	String text(int id) {
		return view(id).getText().toString();
	}
}
