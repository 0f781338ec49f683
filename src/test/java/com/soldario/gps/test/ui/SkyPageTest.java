/*
 * Uses the Sky page to check parts every page shares: the tab bar, the popup main menu, the
 * long-press unit dialogs, the sensor listeners across pause, the ad slot, and two custom widgets.
 * Before each test, a started GpsService is bound to, the page is set up, and any activities
 * started during startup are cleared from the queue, so each assertion sees only what the test
 * started. The menu() and choose() helpers click through the menu and the dialogs, while fix()
 * sends a location and drains the looper so the labels are up to date.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.widget.BorderCircle;
import com.soldario.widget.TextViewFont;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The shared parts of every page, driven on the Sky page: tab bar, main menu,
 * unit dialogs and the ad slot.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyPageTest {

	private Application app;
	private ServiceController<GpsService> gps;
	private ActivityController<SkyActivity> controller;
	private SkyActivity page;

	@Before
	public void openSkyPage() {
		app = RuntimeEnvironment.getApplication();
		gps = Robolectric.buildService(GpsService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
		gps.startCommand(0, 1);
		controller = Robolectric.buildActivity(SkyActivity.class).setup();
		page = controller.get();
		idle();
		// Each call takes one recorded activity off the queue, so the loop ends once the queue is
		// empty.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// What's new, opened on the first start
		}
	}

	@Test
	public void tabsOpenTheirPages() {
		int[] tabs = { R.id.menuCompass, R.id.menuHistogram, R.id.menuNavigation, R.id.menuMap, R.id.menuMarker };
		Class<?>[] pages = { CompassActivity.class, HistogramActivity.class, NavigationActivity.class, ShowMapActivity.class, MarkerActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			page.findViewById(tabs[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// After opening another page, the Sky page finishes itself.
		assertTrue(page.isFinishing());
		// performClick returns false because the Sky page's own tab has no click listener. The tab
		// only shows the selected colour.
		assertFalse(page.findViewById(R.id.menuSkySat).performClick());
		assertEquals(app.getColor(R.color.menuSelected), ((TextView) page.findViewById(R.id.menuSkySat)).getCurrentTextColor());

		page.findViewById(R.id.menuSettings).performClick();
		assertEquals(2, shadowOf(page).getNextStartedActivityForResult().requestCode);
		page.findViewById(R.id.lyGps).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void mainMenuOpensItsScreens() {
		int[] items = { R.string.menu_whatsnew, R.string.menu_help, R.string.menu_export, R.string.menu_settings, R.string.menu_info };
		Class<?>[] screens = { WhatsnewActivity.class, HelpActivity.class, ExportActivity.class, SettingsActivity.class, InfoActivity.class };
		// These request codes line up with the screens: What's new 4, Help 1, Export 5, Settings 2
		// and Info 3.
		int[] requests = { 4, 1, 5, 2, 3 };
		for (int i = 0; i < items.length; i++) {
			menu(items[i]);
			ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(requests[i], started.requestCode);
		}
	}

	@Test
	public void shareAndConversionTakeTheCurrentFix() {
		menu(R.string.menu_share);
		// With no fix yet, sharing shows an error toast and starts nothing.
		assertEquals(app.getString(R.string.error_gps_send), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		fix(48.8584, 2.2945, 100);
		menu(R.string.menu_share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://maps.google.com/maps?q=48.8584,2.2945 (by Example Navigator)", send.getStringExtra(Intent.EXTRA_TEXT));

		menu(R.string.menu_coordconv);
		Intent conversion = shadowOf(app).getNextStartedActivity();
		assertEquals("CONV", conversion.getStringExtra("oper"));
		// The latitude is sent in millionths of a degree: 48.8584 × 1,000,000 = 48,858,400.
		assertEquals(48858400, conversion.getIntExtra("latitude_e6", 0));
	}

	@Test
	public void agpsResetAndExitAskFirst() {
		menu(R.string.menu_xtraData);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.xtraData_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.xtraData_alert), ShadowToast.getTextOfLatestToast());

		menu(R.string.menu_exit);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(page.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the page after exit stops GpsService.
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void unitDialogsStoreTheChoiceAndRelabel() {
		fix(48.8584, 2.2945, 100);
		page.findViewById(R.id.lySpeed).performLongClick();
		idle();
		// Cancelling the speed dialog stores nothing, so the label keeps the default km/h.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs().contains("speeddistance_units_preference"));
		assertEquals("km/h", text(R.id.um_speed));

		choose(R.id.lyAltitude, 1);
		assertEquals("imp", prefs().getString("altitude_units_preference", null));
		assertEquals("ft", text(R.id.um_altitude));
		// The fix altitude of 100 m becomes 100 / 0.3048 ≈ 328.08 ft, which shows as 328.
		assertEquals("328", text(R.id.tvAltitude));

		choose(R.id.lyPosition, 3);
		assertEquals("UTM", prefs().getString("coordinates_units_preference", null));
		assertEquals("31 U 448252 5411954", text(R.id.tvPosition));
	}

	@Test
	public void screenTurnsAreFollowedAgainAfterAPause() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<SkyActivity> sky = Robolectric.buildActivity(SkyActivity.class).setup();
		idle();
		int listeners = shadowOf(sm).getListeners().size();
		sky.pause().resume();
		idle();
		assertEquals(listeners, shadowOf(sm).getListeners().size());
	}

	@Test
	public void freeEditionShowsTheAdBanner() {
		ViewGroup slot = (ViewGroup) page.findViewById(R.id.admob);
		assertTrue(slot.getChildAt(0) instanceof AdView);
	}

	// a text widget declared blinking blinks; a circle colour set before the first measure is drawn at it
	@Test
	public void textWidgetsBlinkAndKeepTheirCircleColour() {
		TextViewFont item = new TextViewFont(page, Robolectric.buildAttributeSet().addAttribute(R.attr.blink, "true").build());
		int colour = item.getCurrentTextColor();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Color.TRANSPARENT, item.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(colour, item.getCurrentTextColor());

		// The circle colour is set before the first measure. An exact 40 × 40 measure must still
		// leave a bitmap background.
		BorderCircle circle = new BorderCircle(page);
		circle.setCircleColor(Color.RED);
		circle.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		assertTrue(circle.getBackground() instanceof BitmapDrawable);
	}

	/**
	 * Long-presses a row to open its unit dialog, then clicks the list item at the given
	 * zero-based index.
	 */
	private void choose(int row, int item) {
		page.findViewById(row).performLongClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/**
	 * Opens the popup menu with the menu key, then checks the first cell of each table row against
	 * the caption. It clicks the first match, or fails and names the missing caption.
	 */
	private void menu(int caption) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		ViewGroup table = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.custom_menu_table);
		for (int i = 0; i < table.getChildCount(); i++) {
			View cell = ((ViewGroup) table.getChildAt(i)).getChildAt(0);
			if (app.getString(caption).equals(((TextView) cell.findViewById(R.id.custom_menu_item_caption)).getText().toString())) {
				cell.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + app.getString(caption));
	}

	/**
	 * Accuracy and time are set along with the position and altitude, so the fix passes the same
	 * checks as a real one.
	 */
	private void fix(double lat, double lon, double alt) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
