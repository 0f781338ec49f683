/*
 * Checks the full-screen navigation page. A started and bound GpsService and a 12-hour time
 * preference are in place before the activity is built; then its two panels are stepped through
 * their modules with the left and right buttons. shown() proves that exactly one module of MODULES
 * is visible in a panel. click() and idle() drain the main looper after each action, so posted
 * view changes are in place before they are checked. A broadcast of the current time must then
 * update the time module of the bottom panel while leaving the top panel's unit text as it was.
 */
package com.soldario.gps.test.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Full-screen view: two modules, each chosen with its left/right buttons; the time module. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPageTest {

	/**
	 * Order in which the right button steps through the modules; the assertions show that neither
	 * end wraps around.
	 */
	static final int[] MODULES = { R.id.lySpeed, R.id.lyElapstime, R.id.lyCurtime, R.id.lyBearing, R.id.lyDistance, R.id.lyAltitude };

	Application app = RuntimeEnvironment.getApplication();
	FullScreenNavigationActivity page;

	@Test
	public void buttonsChooseTheModulesAndTheTimeModuleKeepsTime() {
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1, as a system start
		// would.
		GpsService svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("curtime_units_preference", "H12").commit();
		page = Robolectric.buildActivity(FullScreenNavigationActivity.class).setup().get();
		idle();
		assertEquals(R.id.lySpeed, shown(R.id.panelTop));
		assertEquals(R.id.lyCurtime, shown(R.id.panelBottom));

		click(R.id.panelTopChoice, R.id.right);
		assertEquals(R.id.lyElapstime, shown(R.id.panelTop));
		click(R.id.panelTopChoice, R.id.left);
		// The second press leaves lySpeed shown, since it is first in the order.
		click(R.id.panelTopChoice, R.id.left);
		assertEquals(R.id.lySpeed, shown(R.id.panelTop));
		// From lyCurtime, three presses reach lyAltitude, the last module; the fourth changes
		// nothing.
		for (int i = 0; i < 4; i++) {
			click(R.id.panelBottomChoice, R.id.right);
		}
		assertEquals(R.id.lyAltitude, shown(R.id.panelBottom));
		click(R.id.panelBottomChoice, R.id.right);
		assertEquals(R.id.lyAltitude, shown(R.id.panelBottom));
		for (int i = 0; i < 3; i++) {
			click(R.id.panelBottomChoice, R.id.left);
		}
		assertEquals(R.id.lyCurtime, shown(R.id.panelBottom));

		TextView topUnit = (TextView) page.findViewById(R.id.panelTop).findViewById(R.id.um_curtime);
		String topUnitText = topUnit.getText().toString();
		// 21:30:05 in the default time zone, which the H12 setting shows as 9:30:05 with PM as its
		// unit.
		long time = new GregorianCalendar(2024, 0, 1, 21, 30, 5).getTimeInMillis();
		app.sendBroadcast(new Intent("com.soldario.service.currenttime.intentfilter.CURRENT_TIME_CHANGE").putExtra("CURRENT_TIME", time));
		idle();
		View bottom = page.findViewById(R.id.panelBottom);
		assertEquals("9:30:05", ((TextView) bottom.findViewById(R.id.tvCurtime)).getText().toString());
		assertEquals("PM", ((TextView) bottom.findViewById(R.id.um_curtime)).getText().toString());
		assertEquals(View.VISIBLE, bottom.findViewById(R.id.um_curtime).getVisibility());
		assertEquals(topUnitText, topUnit.getText().toString());
	}

	int shown(int containerId) {
		ViewGroup container = (ViewGroup) page.findViewById(containerId);
		// -1 remains when no module is visible; a second visible module fails the assertion inside
		// the loop.
		int shown = -1;
		for (int id : MODULES) {
			if (container.findViewById(id).getVisibility() == View.VISIBLE) {
				assertEquals(-1, shown);
				shown = id;
			}
		}
		return shown;
	}

	void click(int choiceId, int buttonId) {
		// The button is looked up inside its choice container because both containers hold views
		// with the ids left and right.
		page.findViewById(choiceId).findViewById(buttonId).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
