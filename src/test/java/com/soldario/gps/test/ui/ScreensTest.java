/*
 * Checks the screens around the main pages: What's new and Help on an upgrade, Info, and the
 * speech-language error. Each test registers an unstarted GpsService as the bind target, so pages
 * that bind still connect. A screen is built from the intent another page recorded, so it gets the
 * same extras it would have had, then checked for its text and how it finishes.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * What's new, Help, Info and the language error screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void hostGpsService() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The service is only created, not started, since these screens need only the bind to
		// resolve.
		GpsService gps = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.onBind(null));
	}

	@Test
	public void upgradeShowsWhatsNewThenHelp() {
		// A stored version older than the running one counts as an upgrade, so opening the Sky
		// page starts What's new with request code 4.
		prefs.edit().putString("version", "0.9").putBoolean("first_time", false).commit();
		ActivityController<SkyActivity> page = Robolectric.buildActivity(SkyActivity.class).setup();
		ShadowActivity.IntentForResult whatsnew = shadowOf(page.get()).getNextStartedActivityForResult();
		assertEquals(4, whatsnew.requestCode);
		// Each pause and resume lets the page start its next pending screen: first Help with
		// request code 1, and then none.
		page.pause().resume();
		ShadowActivity.IntentForResult help = shadowOf(page.get()).getNextStartedActivityForResult();
		assertEquals(1, help.requestCode);
		page.pause().resume();
		assertNull(shadowOf(page.get()).getNextStartedActivityForResult());

		Activity screen = Robolectric.buildActivity(WhatsnewActivity.class, whatsnew.intent).setup().get();
		assertTrue(text(screen, R.id.tvWhatsnew).startsWith("What is new\n\nFirst release."));
		screen = Robolectric.buildActivity(HelpActivity.class, help.intent).setup().get();
		assertTrue(text(screen, R.id.tvHelp).contains("Distance: tap the distance button"));
		assertTrue(text(screen, R.id.tvHelp_warning).startsWith("Warning:"));
		// OK closes Help with RESULT_OK.
		screen.findViewById(R.id.buttonOk).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void infoShowsTheVersion() {
		Activity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("v. 1.0", text(screen, R.id.versionName));
		screen.findViewById(R.id.buttonOk).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void languageErrorNamesTheSpeechLanguage() {
		// The message and flag come from the stored speech language, so "ru" gives the Russian
		// text and the Russian flag drawable.
		prefs.edit().putString("speech_language", "ru").commit();
		Activity screen = Robolectric.buildActivity(LangErrorActivity.class).setup().get();
		assertEquals("The speech engine has no voice for Russian.", text(screen, R.id.tvLangError_1));
		ImageView flag = (ImageView) screen.findViewById(R.id.lang_icon);
		assertEquals(R.drawable.flag_ru, shadowOf(flag.getDrawable()).getCreatedFromResId());

		// With activity checking on, a start that no activity resolves fails. The screen shows the
		// error toast and stays open.
		shadowOf(app).checkActivities(true);
		screen.findViewById(R.id.btnChangeEngine).performClick();
		assertEquals(app.getString(R.string.error_change_intent), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// With checking off, the start is only recorded, so the screen's intent carries the
		// engine's check-data action and the screen finishes.
		shadowOf(app).checkActivities(false);
		screen.findViewById(R.id.btnChangeEngine).performClick();
		assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(screen.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
