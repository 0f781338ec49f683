/*
 * Checks that a maps.google.com view link resolves to MapsGoogleComActivity, that this forwards to
 * ShowMapActivity, and that the map then centres on the link's loc: coordinate. The GPS service is
 * created and registered for binding before any activity is built.
 */
package com.soldario.gps.test.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.ui.ShowMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A maps.google.com link opens the map centred on its coordinate.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void mapsLinkCentresTheMap() {
		Application app = RuntimeEnvironment.getApplication();
		GpsService gps = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.onBind(null));

		// The URL carries two q parameters; the expected centre 50.3456, 7.9032 is the loc: one,
		// not 1,2.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?z=12&q=loc:50.3456,7.9032&q=1,2"));
		assertEquals(MapsGoogleComActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity handler = Robolectric.buildActivity(MapsGoogleComActivity.class, link).setup().get();
		Intent next = shadowOf(handler).getNextStartedActivity();
		assertEquals(ShowMapActivity.class.getName(), next.getComponent().getClassName());

		Activity map = Robolectric.buildActivity(ShowMapActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		IGeoPoint centre = find(map.getWindow().getDecorView()).getMapCenter();
		// The E6 getters give microdegrees, so dividing by 1e6 yields degrees, compared within
		// 1e-4.
		assertEquals(50.3456, centre.getLatitudeE6() / 1e6, 1e-4);
		assertEquals(7.9032, centre.getLongitudeE6() / 1e6, 1e-4);
	}

	/**
	 * Depth-first search for the first MapView, returning null if there is none; for a leaf view
	 * the instanceof test ends the loop at once.
	 */
	private static MapView find(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MapView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
