/*
 * Robolectric tests of the launcher. The launcher activity only records the page it starts, so
 * each test reads that intent back and builds the page itself. A GpsService instance is created
 * before each test and registered as the target for bind requests, so pages that bind get that
 * instance's binder. One test follows the launch into the service start and prints the page's
 * class and visible texts. The other steps the stored last_page index through every page class and
 * checks the page that opens.
 */
package com.soldario.gps.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.ui.CompassActivity;
import com.soldario.gps.test.ui.FullScreenNavigationActivity;
import com.soldario.gps.test.ui.HistogramActivity;
import com.soldario.gps.test.ui.MarkerActivity;
import com.soldario.gps.test.ui.NavigationActivity;
import com.soldario.gps.test.ui.ShowMapActivity;
import com.soldario.gps.test.ui.SkyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * README's start command: runs the launcher as the device would, follows the
 * page it opens and prints that page's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;
	/**
	 * Kept as a controller so the first test can deliver the page's start intent to this same
	 * instance through startCommand.
	 */
	private ServiceController<GpsService> gps;

	@Before
	public void hostGpsService() {
		app = RuntimeEnvironment.getApplication();
		gps = Robolectric.buildService(GpsService.class).create();
		// onBind(null) is called once here, and its binder is handed out for every bind to the
		// GpsService component name.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
	}

	@Test
	public void launcherOpensTheSkyPage() {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GpsTest.class.getName(), main.getComponent().getClassName());
		// setup() runs create, start and resume; the activity the launcher starts is only
		// recorded, so it is read back and built on the next lines.
		Activity launcher = Robolectric.buildActivity(GpsTest.class, main).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SkyActivity.class.getName(), next.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(SkyActivity.class, next).setup().get();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(GpsService.class.getName(), start.getComponent().getClassName());
		// Delivers the recorded start intent by hand with flags 0 and start id 1, then runs posted
		// main-thread work so the views are filled before printing.
		gps.withIntent(start).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(page.getClass().getName());
		print(page.getWindow().getDecorView());
	}

	@Test
	public void launcherReopensTheLastPage() {
		// Index n of this array is the page expected when last_page holds n.
		Class<?>[] pages = { SkyActivity.class, HistogramActivity.class, NavigationActivity.class, ShowMapActivity.class,
				MarkerActivity.class, FullScreenNavigationActivity.class, CompassActivity.class };
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Set up front so the final assertion can show that the launches leave this user setting
		// unchanged.
		prefs.edit().putBoolean("map_autocenter", false).commit();
		for (int n = 0; n < pages.length; n++) {
			prefs.edit().putInt("last_page", n).commit();
			Intent next = shadowOf(Robolectric.buildActivity(GpsTest.class).setup().get()).getNextStartedActivity();
			assertEquals(pages[n].getName(), next.getComponent().getClassName());

			// Removed before the page is built, so the value read after setup must have been
			// written during the page's own setup.
			prefs.edit().remove("last_page").commit();
			// asSubclass turns Class<?> into a Class of an Activity subtype, which buildActivity
			// requires.
			Robolectric.buildActivity(pages[n].asSubclass(Activity.class), next).setup();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(n, prefs.getInt("last_page", -1));
		}
		// the user's map setting outlives the launches
		assertEquals(false, prefs.getBoolean("map_autocenter", true));
	}

	/**
	 * Prints every visible, non-empty TextView depth-first; a hidden view skips its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
