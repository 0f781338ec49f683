/*
 * Checks that Settings lists every expected preference key, and that a datum chosen there reaches
 * the Sky page. The test opens Settings through the Sky tab, builds it from the recorded intent,
 * opens the datum list through the preference screen's item click, and picks a row. The canceled
 * result from Settings then makes the Sky page start itself again, and a new Sky page built from
 * that intent shows the stored datum.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.widget.DatumListPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Settings screen, opened from the Sky page's Settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Every key must resolve to a preference on the screen. Each key is passed as the assertion
	 * message, so a failure names the missing key.
	 */
	private static final String[] KEYS = { "language", "speech_language", "coordinates_units_preference",
			"speeddistance_units_preference", "altitude_units_preference", "accuracy_units_preference",
			"area_units_preference", "curtime_units_preference", "speechinterval_preference",
			"intervalSpeechCurrentTime_preference", "background", "datum", "showStatusbar", "showNotification",
			"keep_service_alive", "agps", "adjustAltitude", "use_pressure_sensor", "noGPSsignalAcoustic",
			"noGPSsignalVoice", "enabledcurrenttimespeech" };

	@Test
	public void everySettingIsListedAndTheChosenDatumIsStored() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
		gps.startCommand(0, 1);
		Activity page = Robolectric.buildActivity(SkyActivity.class).setup().get();

		page.findViewById(R.id.menuSettings).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
		for (String key : KEYS) {
			assertNotNull(key, settings.findPreference(key));
		}
		PreferenceScreen screen = settings.getPreferenceScreen();
		DatumListPreference datum = (DatumListPreference) settings.findPreference("datum");
		// entries given as a CharSequence array, as resources give them
		datum.setEntries(Arrays.copyOf(datum.getEntries(), datum.getEntries().length, CharSequence[].class));
		// The datum's position in the root adapter is looked up rather than fixed, so reordering
		// the settings does not break the click.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == datum) {
				screen.onItemClick(null, null, i, 0);
			}
		}
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists five datums, and row 2 carries the full name shown by the custom row
		// layout.
		assertEquals(5, dialog.getListView().getAdapter().getCount());
		TextView name = (TextView) dialog.getListView().getAdapter().getView(2, null, null).findViewById(R.id.datum_row_name);
		assertEquals("Ordnance Survey of Great Britain 1936", name.getText().toString());
		shadowOf(dialog).clickOnItem(2);
		idle();
		assertEquals("OGB-M", PreferenceManager.getDefaultSharedPreferences(app).getString("datum", null));

		settings.onBackPressed();
		// Even a canceled result from Settings leads the Sky page to start a new Sky page, which
		// is checked below.
		shadowOf(page).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		idle();
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(SkyActivity.class.getName(), reopened.getComponent().getClassName());
		// The new page is built from the started intent, so it reads the datum committed above.
		page = Robolectric.buildActivity(SkyActivity.class, reopened).setup().get();
		idle();
		assertEquals("OGB-M", text(page, R.id.tvDatum));
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
