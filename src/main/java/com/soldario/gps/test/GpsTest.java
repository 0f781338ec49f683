/*
 * Runs once at launch and then finishes. It checks the edition, loads the default preferences,
 * works out the UI and speech languages and stores them, and applies the UI locale to the
 * application resources. It then starts StartupTask, hands the application context to
 * RecordingService, and forwards to a page activity. launchLastPage reads prefs, so it must stay
 * after the point where prefs is assigned.
 */
package com.soldario.gps.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.gps.test.ui.CompassActivity;
import com.soldario.gps.test.ui.FullScreenNavigationActivity;
import com.soldario.gps.test.ui.HistogramActivity;
import com.soldario.gps.test.ui.MarkerActivity;
import com.soldario.gps.test.ui.NavigationActivity;
import com.soldario.gps.test.ui.ShowMapActivity;
import com.soldario.gps.test.ui.SkyActivity;
import com.soldario.gps.test.ui.SplashActivity;

import java.util.Locale;

/**
 * GpsTest application.
 * 
 * Entry activity: applies the language settings and opens the last viewed
 * page.
 */

public class GpsTest extends Activity {

	/**
	 * Stays null if the edition check fails, because onCreate returns before assigning it.
	 */
	protected SharedPreferences prefs;

	/**
	 * Restore the last page that the user viewed before exiting the app.
	 */
	private void launchLastPage() {
		// The stored index picks the page: 0, also used when nothing is stored, opens SkyActivity,
		// while 6 and any unknown value open CompassActivity.
		final int lastPage = prefs.getInt("last_page", 0);
		Intent intent;

		// With debug enabled and no active session, the splash screen replaces the stored page.
		if (AppConstants.debugEnabled && !AppConstants.sessionActive) {
			intent = new Intent(this, SplashActivity.class);
		} else {
			switch (lastPage) {
			case 0:
				intent = new Intent(this, SkyActivity.class);
				break;
			case 1:
				intent = new Intent(this, HistogramActivity.class);
				break;
			case 2:
				intent = new Intent(this, NavigationActivity.class);
				break;
			case 3:
				intent = new Intent(this, ShowMapActivity.class);
				break;
			case 4:
				intent = new Intent(this, MarkerActivity.class);
				break;
			case 5:
				intent = new Intent(this, FullScreenNavigationActivity.class);
				break;
			case 6:
			default:
				intent = new Intent(this, CompassActivity.class);
				break;
			}
		}
		startActivity(intent);
		// Finishing removes this entry activity, so Back from the launched page does not return
		// here.
		finish();
	}

	/**
	 * Initialization of the app.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both class loads swallow any Exception, so startup continues whether or not the class is
		// found.
		try {
			Class.forName("com.soldario.gps.test.ui.a");
		} catch (Exception e) {
		}

		try {
			Class.forName("com.soldario.gps.test.a.a");
		} catch (Exception e) {
		}

		// On failure, the error toast is shown and the activity ends before any preference is read
		// or page launched.
		if (!UnitFormat.configureEdition(getApplicationContext())) {
			UnitFormat.showErrorToast(GpsTest.this, "Test period expired");
			finish();
			return;
		}

		// Initialize preferences
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		if (!UnitFormat.hasGps(this)) {
			UnitFormat.showRedToast(this, R.string.error_no_gps);
		}
        
		// Verify language setting
		String language = prefs.getString("language", null);
		// A missing or one-character value is replaced by the device language if
		// supportedLanguages contains it, otherwise by en.
		if (language == null || language.length() < 2) {
			String defaultLanguage = Locale.getDefault().getLanguage();
			// Restrict to base set of available languages
			for (int i = 0; i < AppConstants.supportedLanguages.length; i++) {
				if (AppConstants.supportedLanguages[i]
						.equalsIgnoreCase(defaultLanguage)) {
					language = AppConstants.supportedLanguages[i];
					break;
				}
			}
			if (language == null) {
				language = "en";
			}
		}
		// Longer codes are cut to two letters, e.g. pt_BR becomes pt, and then checked again, so
		// an unsupported code falls back to en.
		if (language.length() > 2) {
			language = language.substring(0, 2);
		}
		// Verify this is a currently supported language
		boolean found = false;

		for (int i = 0; !found
				&& i < AppConstants.supportedLanguages.length; i++) {
			if (AppConstants.supportedLanguages[i]
					.equalsIgnoreCase(language)) {
				found = true;
			}
		}
		if (!found) {
			language = "en";
		}

		// Explicitly set language based on preferences setting
		final Locale locale = new Locale(language);
		// Writing the locale into the application resources makes later string lookups use the
		// chosen language.
		Configuration config = getApplicationContext().getResources()
				.getConfiguration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, null);

		// Verify speech language setting
		String speech_language = prefs.getString("speech_language", null);
		// Speech defaults to the UI language but is checked against the separate basicLanguages
		// list, so a UI language missing there is spoken as en.
		if (speech_language == null) {
			speech_language = language;
		}
		// Verify this is a supported speech language
		boolean speech_found = false;

		for (int i = 0; !speech_found
				&& i < AppConstants.basicLanguages.length; i++) {
			if (AppConstants.basicLanguages[i]
					.equalsIgnoreCase(speech_language)) {
				speech_found = true;
			}
		}
		if (!speech_found) {
			speech_language = "en";
		}
		// Set defaults for new settings
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("language", language);
		editor.putString("speech_language", speech_language);
		if (!prefs.contains("map_autocenter")) {
			editor.putBoolean("map_autocenter", true);
		}
		// commit writes synchronously, so the normalised languages and the map_autocenter default
		// are stored before the next activity reads them.
		editor.commit();

		// Open the database in a background thread
		new StartupTask(this).execute();

		// Pass the application context into the RecordingService
		RecordingService.setAppContext(getApplicationContext());

		launchLastPage();
	}
}
