package com.soldario.gps.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.ui.SkyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: runs the launcher as the device would, follows the
 * page it opens and prints that page's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheSkyPage() {
		Application app = RuntimeEnvironment.getApplication();
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));

		Activity launcher = Robolectric.buildActivity(GpsTest.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SkyActivity.class.getName(), next.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(SkyActivity.class, next).setup().get();
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GpsService.class, start).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(page.getClass().getName());
		print(page.getWindow().getDecorView());
	}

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
