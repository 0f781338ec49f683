/*
 * Drives the waypoint editor end to end under Robolectric. setUp stores one waypoint, binds a
 * running GpsService and opens the editor on that waypoint's id. The first test reads the shown
 * fields and sends new coordinates through CoordinateConversionActivity. It then edits the title,
 * notes, colour and alert, saves, reads the row back through PointDao and counts GpsReceiver
 * registrations. The second test starts text-to-speech by hand and long-presses the alert button,
 * first with a blank title and then with a real one. Both tests idle the main looper after each
 * step that posts work.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.tracking.GpsReceiver;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The waypoint editor (ShowWaypointActivity) in MOD mode. */
@RunWith(RobolectricTestRunner.class)
public class WaypointEditorTest {

	private Application app;
	/**
	 * Waypoint stored in setUp; after PointDao.insert its getId() is the key the editor is opened
	 * with and the key the saved row is read back by.
	 */
	private Waypoint tower;
	private ShowWaypointActivity editor;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Makes AsyncTask work run at once on the calling thread, so loads and saves started by
		// the activities finish before the next idle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The datum and coordinate-unit preferences are committed before the editor starts,
		// because the expected UTM and altitude strings below depend on them.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("datum", "EUR-M")
				.putString("coordinates_units_preference", "UTM").commit();
		tower = new Waypoint();
		tower.setTitle("Tower");
		tower.setNotes("old");
		tower.setStatus("M");
		tower.setLatitudeE6(45500000);
		tower.setLongitudeE6(-9200000);
		tower.setAltitudeE1(1000);
		tower.setMarkerColor(AppConstants.colorPalette[0]);
		tower.setSpeech(0);
		tower.setRadius(80f);
		new PointDao(app).insert(tower);
		GpsService service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		// Any bind to GpsService from an activity receives this running service's binder, since
		// the shadow application connects the bind only when it is given one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
		// Runs what starting the service posted to the main looper before the editor is built.
		idle();
		Intent intent = new Intent(app, ShowWaypointActivity.class).putExtra("oper", "MOD").putExtra("id", tower.getId());
		editor = Robolectric.buildActivity(ShowWaypointActivity.class, intent).setup().get();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper; UI updates posted by the activities only show
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editsTitleNotesColourAlertAndCoordinates() {
		assertEquals("Tower", text(editor, R.id.marker_title));
		assertEquals("old", text(editor, R.id.marker_notes));
		// 45.5 N, 9.2 W, 100 m in WGS84 is 45.50113 N, 9.19858 W, 31 m in ED50 (worked out apart,
		// Helmert shift and Krueger series; UTM on the WGS84 ellipsoid, as the app does)
		assertEquals("29 T 484485 5038641", text(editor, R.id.tvUtm));
		assertEquals("31", text(editor, R.id.tvAltitude));

		// Modify starts CoordinateConversionActivity; the shadow records the intent instead of
		// launching it, so the test builds that activity itself.
		editor.findViewById(R.id.btnModify).performClick();
		Intent convert = shadowOf(editor).getNextStartedActivity();
		assertEquals(CoordinateConversionActivity.class.getName(), convert.getComponent().getClassName());
		assertEquals("MOD", convert.getStringExtra("oper"));
		CoordinateConversionActivity conversion = Robolectric.buildActivity(CoordinateConversionActivity.class, convert).setup().get();
		idle();
		// Each field gets focus before its text changes, as when a user types into it; 46.25 N and
		// 8.5 W come back as 46250000 and -8500000 in the saved row.
		conversion.findViewById(R.id.edit_lat_d).requestFocus();
		((TextView) conversion.findViewById(R.id.edit_lat_d)).setText("46.250000\u00B0N");
		conversion.findViewById(R.id.edit_lon_d).requestFocus();
		((TextView) conversion.findViewById(R.id.edit_lon_d)).setText("08.500000\u00B0W");
		conversion.findViewById(R.id.buttonOk).performClick();
		// Hands the conversion's result code and intent to the editor as its activity result,
		// because the two activities are not linked in the test.
		shadowOf(editor).receiveResult(convert, shadowOf(conversion).getResultCode(), shadowOf(conversion).getResultIntent());
		idle();
		assertEquals("29 T 538650 5122070", text(editor, R.id.tvUtm));

		((TextView) editor.findViewById(R.id.marker_title)).setText(" Tower 2 ");
		((TextView) editor.findViewById(R.id.marker_notes)).setText("new");
		((ViewGroup) ((ViewGroup) editor.findViewById(R.id.flagImages1)).getChildAt(3)).getChildAt(0).performClick();
		// Child 0 of the fourth cell in the flag row was clicked just above, so palette entry 3 is
		// the expected saved colour.
		TextView alert = (TextView) editor.findViewById(R.id.btnAlert);
		// The alert starts off because the waypoint was stored with speech 0; one click turns it
		// on, which is saved as speech 1.
		assertEquals(app.getResources().getColor(R.color.off), alert.getCurrentTextColor());
		alert.performClick();
		assertEquals(app.getResources().getColor(R.color.on), alert.getCurrentTextColor());
		// turning the device keeps the edits
		editor.onConfigurationChanged(editor.getResources().getConfiguration());
		// OK writes the edits and finishes with RESULT_OK; the trimmed title, the unchanged radius
		// of 80 and status M show that fields left alone survive the save.
		editor.findViewById(R.id.buttonOk).performClick();
		idle();

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Waypoint saved = new PointDao(app).getById(tower.getId());
		assertEquals("Tower 2", saved.getTitle());
		assertEquals("new", saved.getNotes());
		assertEquals(AppConstants.colorPalette[3], saved.getMarkerColor().intValue());
		assertEquals(1, saved.getSpeech().intValue());
		assertEquals(80f, saved.getRadius(), 0f);
		assertEquals(46250000, saved.getLatitudeE6().intValue());
		assertEquals(-8500000, saved.getLongitudeE6().intValue());
		assertEquals("M", saved.getStatus());
		// the alert now listens for fixes
		int alerts = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			alerts += w.broadcastReceiver instanceof GpsReceiver ? 1 : 0;
		}
		// Exactly one GpsReceiver among all registered receivers after saving a waypoint whose
		// alert is on.
		assertEquals(1, alerts);
	}

	@Test
	public void longPressOfTheAlertButtonSpeaksTheAlert() {
		// The voice is made available and init is reported as SUCCESS through the listener the
		// engine was created with, before any long press.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		((TextView) editor.findViewById(R.id.marker_title)).setText(" ");
		// A blank title makes the long press show the no-title toast and speak nothing.
		editor.findViewById(R.id.btnAlert).performLongClick();
		assertEquals(app.getString(R.string.error_no_waypoint_title), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(tts).getLastSpokenText());

		((TextView) editor.findViewById(R.id.marker_title)).setText("Tower");
		editor.findViewById(R.id.btnAlert).performLongClick();
		// With a title, the title followed by a full stop and then the notes are spoken as two
		// separate utterances.
		assertEquals("[Tower., old]", shadowOf(tts).getSpokenTextList().toString());
	}
}
