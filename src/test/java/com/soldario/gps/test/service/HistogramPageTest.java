/*
 * Robolectric tests that check the histogram page against satellite data pushed through a real
 * GpsService. Setup starts the service, registers its binder so the page's bind request reaches
 * that same instance, builds the page and drains the main looper. Each test builds a GnssStatus,
 * wraps it as a GpsStatus in the service's static gpsStatus field and calls updateSatellites. It
 * then reads the page's text views and records what the histogram view draws onto a bitmap-backed
 * canvas, whose shadow keeps every text and rectangle call in order.
 */
package com.soldario.gps.test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.ui.HistogramActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Histogram page: one row per satellite from the service's satellite status. */
@RunWith(RobolectricTestRunner.class)
public class HistogramPageTest {

	Application app = RuntimeEnvironment.getApplication();
	GpsService svc;
	HistogramActivity page;

	@Before
	public void setUp() {
		svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
		// Without this registration the page's bindService call would not be connected to the
		// service instance created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), svc.onBind(null));
		// Built only after the binder is registered, so the page binds to this service instance
		// when it starts.
		page = Robolectric.buildActivity(HistogramActivity.class).setup().get();
		idle();
	}

	@Test
	public void eachSatelliteGetsARowWithItsSignalUseAndPosition() {
		feed(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 45f, 90f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GLONASS, 3, 20f, 30f, 270f, true, true, false, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 11, 0f, 10f, 10f, true, true, false, false, 0f, false, 0f));
		// Three satellites are fed but two are expected in view; the BeiDou entry is the only one
		// with a signal of 0.
		assertEquals("2", text(R.id.tvSatInView));
		// Only the GPS satellite is flagged as used in the fix.
		assertEquals("1", text(R.id.tvSatInUse));
		assertEquals("ON", text(R.id.tvGpsLevel));

		ShadowCanvas canvas = draw();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		// header glyphs, then per row: PRN, used mark, azimuth, elevation, SNR
		assertEquals(List.of("Q", "S", "O", "A", "t", "5", "O", "90°", "45°", "40", "67", "N", "270°", "30°", "20"), texts);
		// Text 6 is the first row's used mark "O" and is green; text 11 is the second row's unused
		// mark "N" and is red.
		assertEquals(0xFF00FF00, canvas.getDrawnTextEvent(6).paint.getColor());
		assertEquals(0xFFFF0000, canvas.getDrawnTextEvent(11).paint.getColor());
		assertEquals(2, canvas.getRectPaintHistoryCount());
		float bar40 = canvas.getDrawnRect(0).right - canvas.getDrawnRect(0).left;
		float bar20 = canvas.getDrawnRect(1).right - canvas.getDrawnRect(1).left;
		// Signals of 40 and 20 give bars in a 2:1 width ratio, so bar length grows linearly with
		// signal.
		assertEquals(2f, bar40 / bar20, 0.05f);
	}

	@Test
	public void rowsPastFifteenStayInsideTheView() {
		GnssStatus.Builder b = new GnssStatus.Builder();
		for (int svid = 1; svid <= 20; svid++) {
			b.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
		}
		feed(b);
		assertEquals("20", text(R.id.tvSatInView));
		View view = page.findViewById(R.id.histogramView);
		ShadowCanvas canvas = draw();
		// Twenty rows plus the header give 5 + 20 × 5 = 105 texts, and the loop checks that every
		// baseline lies within the view's height.
		assertEquals(5 + 20 * 5, canvas.getTextHistoryCount());
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			assertTrue(canvas.getDrawnTextEvent(i).y <= view.getHeight());
		}
	}

	void feed(GnssStatus.Builder satellites) {
		// Replaces the static status shared with the service, then has the service publish it; the
		// looper drain lets posted UI updates run before asserting.
		GpsService.gpsStatus = GpsStatus.create(satellites.build(), 0);
		svc.updateSatellites();
		idle();
	}

	ShadowCanvas draw() {
		View view = page.findViewById(R.id.histogramView);
		// The bitmap matches the laid-out view size, so drawing positions can be compared with the
		// view's height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
