/*
 * Robolectric tests of exporting waypoints and activities. Each test drives ExportActivity's
 * format choice and its Export button, runs the ExportService intent that starts, waits for the
 * writer thread, and reads the single file left under SoldaRio/export in a temporary external
 * storage root. Fixtures go in through the DAOs, with coordinates as E6 integers and altitudes in
 * tenths of a metre. The expected outputs show -99990 giving no elevation in GPX and KML but 0.0
 * in DXF.
 */
package com.soldario.gps.test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.db.dao.DaoDetails;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.ui.ExportActivity;
import com.soldario.gps.test.ui.MarkerActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Export: ExportActivity's choice, ExportService's file under SoldaRio/export. */
@RunWith(RobolectricTestRunner.class)
public class ExportServiceTest {

	/**
	 * A fresh folder for every test; setUp makes it the external storage root, so files from
	 * different tests do not mix.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Storage starts out mounted; explainsWhyItCannotExport changes the state to reach its
		// error messages.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		GpsService service = Robolectric.buildService(GpsService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), service.onBind(null));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ExportActivity page(Intent intent) {
		ExportActivity page = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
		idle();
		return page;
	}

	/**
	 * TYPE 3 together with the activity's row id asks the export page for a single activity.
	 */
	private Intent activityExport(long id) {
		return new Intent(app, ExportActivity.class).putExtra("TYPE", 3).putExtra("ACTIVITY_ID", id);
	}

	/** Picks the format on the export page, presses Export, runs the service; returns the file it wrote. */
	private File export(Intent intent, int format) throws Exception {
		ExportActivity page = page(intent);
		page.findViewById(format).performClick();
		page.findViewById(R.id.buttonExport).performClick();
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		// getNextStartedService consumes each recorded intent, so earlier starts of other services
		// are skipped until ExportService's intent appears.
		while (!start.getComponent().getClassName().equals(ExportService.class.getName())) {
			start = shadowOf(app).getNextStartedService();
		}
		// Counted before handling, so the assertion below needs exactly one new completed
		// notification.
		int before = completed();
		Robolectric.buildIntentService(ExportService.class, start).create().handleIntent();
		// the service writes on its own thread: wait for it to end
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ExportThread) {
				thread.join();
			}
		}
		assertEquals(before + 1, completed());
		// Exactly one file is expected because the root is fresh per test and each export moves
		// its file out.
		File[] files = new File(storage.getRoot(), "SoldaRio/export").listFiles();
		assertEquals(1, files.length);
		// Moving the file into a new temporary folder empties the export folder, so a second
		// export in the same test again finds exactly one file.
		File file = new File(storage.newFolder(), files[0].getName());
		assertTrue(files[0].renameTo(file));
		return file;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Progress notifications that reached "completed". */
	private int completed() {
		int n = 0;
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// A notification counts as completed when it carries the export-complete icon.
			n += notification.icon == R.drawable.ic_export_complete ? 1 : 0;
		}
		return n;
	}

	private static String time(long seconds) {
		// Seconds are multiplied by 1000 for Date's milliseconds; the pattern has no zone, so the
		// JVM default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(seconds * 1000));
	}

	private static Waypoint waypoint(String title, String notes, String status, int lat, int lon) {
		Waypoint w = new Waypoint();
		w.setTitle(title);
		w.setNotes(notes);
		w.setStatus(status);
		w.setLatitudeE6(lat);
		w.setLongitudeE6(lon);
		// -9999 in tenths; the expected GPX holds no ele element for either waypoint.
		w.setAltitudeE1(-9999);
		w.setMarkerColor(0xffff0000);
		w.setSpeech(0);
		w.setRadius(0f);
		return w;
	}

	/**
	 * Inserts a Walk activity from 1000 to 1100 s with one detail per altitude, 10 s apart, each
	 * 0.001 degrees further north and west: 45.5/-9.2, 45.501/-9.201, 45.502/-9.202. The second
	 * detail is typed P, which the GPX test shows closing a segment.
	 */
	private Activity2 activity(int... altitudes) {
		Activity2 a = new Activity2();
		a.setTitle("Walk");
		a.setStartTime(1000L);
		a.setEndTime(1100L);
		a.setNumPoints(altitudes.length);
		a.setColor(0xff0000ff);
		// Inserted before the details, which take a.getId() as their activity id.
		new ActivityDao(app).insert(a);
		DetailDao details = new DetailDao(app);
		for (int i = 0; i < altitudes.length; i++) {
			ActivityDetail d = new ActivityDetail();
			d.setActivityId(a.getId());
			d.setTime(1000L + i * 10);
			d.setLatitudeE6(45500000 + i * 1000);
			d.setLongitudeE6(-9200000 - i * 1000);
			// In tenths: 1005 is written as 100.5, 1020 as 102.0, and -99990 (-9999.0 m) is left
			// out of GPX and KML.
			d.setAltitudeGpsE1(altitudes[i]);
			d.setType(i == 1 ? "P" : "");
			d.setGpsStatus(1);
			details.insert(d);
		}
		return a;
	}

	@Test
	public void exportsTheWaypointsAsGpx() throws Exception {
		PointDao points = new PointDao(app);
		// The status X waypoint does not appear in the expected GPX, and the other two come out as
		// Bridge, then Home.
		points.insert(waypoint("Home", "gate", "N", 45500000, -9200000));
		points.insert(waypoint("Bridge", null, "M", 45600000, -9100000));
		points.insert(waypoint("Gone", null, "X", 45700000, -9000000));
		// Stores the current version and clears first_time so MarkerActivity opens as a repeat
		// start, as in GpsServiceTest.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("version", UnitFormat.appVersionName(app)).putBoolean("first_time", false).commit();
		MarkerActivity marker = Robolectric.buildActivity(MarkerActivity.class).setup().get();
		idle();
		// The export click on the marker page records the ExportActivity intent that export()
		// opens next.
		marker.findViewById(R.id.tvExport).performClick();

		File file = export(shadowOf(marker).getNextStartedActivity(), R.id.formtGpx);
		// Expected form: export_, eight digits, underscore, six digits, then waypoints.gpx.
		assertTrue(file.getName(), file.getName().matches("export_\\d{8}_\\d{6}waypoints\\.gpx"));
		String gpx = read(file);
		assertTrue(gpx.startsWith("<?xml version='1.0' encoding='UTF-8'?><gpx version=\"1.1\" creator=\"SoldaRio GPS Test v. "));
		// desc appears only when notes are set; bounds span only the two exported points,
		// 45.5/-9.2 to 45.6/-9.1, so the left-out 45.7 is not counted.
		assertTrue(gpx, gpx.endsWith("<wpt lat=\"45.6\" lon=\"-9.1\"><sym>Circle</sym><name><![CDATA[Bridge]]></name></wpt>"
				+ "<wpt lat=\"45.5\" lon=\"-9.2\"><sym>Circle</sym><name><![CDATA[Home]]></name><desc><![CDATA[gate]]></desc></wpt>"
				+ "<bounds minlat=\"45.5\" minlon=\"-9.2\" maxlat=\"45.6\" maxlon=\"-9.1\"/></gpx>"));
		// the progress notification counted both rows
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		Notification done = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.ic_export_complete, done.icon);
		// Inflates the notification's RemoteViews to read its percentage text.
		View progress = done.contentView.apply(app, null);
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_anim_percentage)).getText().toString());
	}

	@Test
	public void exportsAnActivityAsGpxSplittingTheSegmentAtAPause() throws Exception {
		Activity2 walk = activity(1005, -99990, 1020);
		// All three details, the pause point included, are stored.
		assertEquals(3, new DaoDetails(app).count(walk.getId()));
		String gpx = read(export(activityExport(walk.getId()), R.id.formtGpx));
		// The P point ends the first trkseg and a new one begins; its -99990 altitude gives no ele
		// element.
		assertTrue(gpx, gpx.endsWith("<trk><name><![CDATA[Walk]]></name><number>" + walk.getId() + "</number><trkseg>"
				+ "<trkpt lat=\"45.5\" lon=\"-9.2\"><time>" + time(1000) + "</time><ele>100.5</ele></trkpt>"
				+ "<trkpt lat=\"45.501\" lon=\"-9.201\"><time>" + time(1010) + "</time></trkpt></trkseg><trkseg>"
				+ "<trkpt lat=\"45.502\" lon=\"-9.202\"><time>" + time(1020) + "</time><ele>102.0</ele></trkpt></trkseg></trk></gpx>"));
	}

	@Test
	public void exportsAnActivityWithoutNotesAsKmlAndDxf() throws Exception {
		Activity2 walk = activity(1005, -99990, 1020);
		File kmlFile = export(activityExport(walk.getId()), R.id.formtKml);
		// The KML file name ends with the activity's title.
		assertTrue(kmlFile.getName(), kmlFile.getName().endsWith("_Walk.kml"));
		String kml = read(kmlFile);
		assertTrue(kml, kml.contains("<description></description>"));
		// One lon,lat[,alt] line per point; the second point has no altitude, so its third value
		// is dropped.
		assertTrue(kml, kml.endsWith("<coordinates>-9.2,45.5,100.5\n-9.201,45.501\n-9.202,45.502,102.0\n</coordinates>"
				+ "</LineString></Placemark></Folder></Document></kml>"));

		String dxf = read(export(activityExport(walk.getId()), R.id.formtDxf));
		assertTrue(dxf, dxf.startsWith("0\nSECTION\n2\nHEADER\n"));
		// Group codes 10, 20 and 30 carry lon, lat and altitude; unlike KML, the missing altitude
		// is written as 0.0.
		assertTrue(dxf, dxf.endsWith("VERTEX\n8\n0\n10\n-9.2\n20\n45.5\n30\n100.5\n70\n32\n0\n"
				+ "VERTEX\n8\n0\n10\n-9.201\n20\n45.501\n30\n0.0\n70\n32\n0\n"
				+ "VERTEX\n8\n0\n10\n-9.202\n20\n45.502\n30\n102.0\n70\n32\n0\n"
				+ "SEQEND\n0\nENDSEC\n0\nEOF\n"));
	}

	@Test
	public void exportsAPressureTrackWithNoGpsAltitudeAsKml() throws Exception {
		// Both points lack a GPS altitude; the pressure-sensor flag is set and saved through an
		// update after the insert.
		Activity2 walk = activity(-99990, -99990);
		walk.setHasPressureSensor(true);
		new ActivityDao(app).update(walk);
		String kml = read(export(activityExport(walk.getId()), R.id.formtKml));
		// Neither point has an altitude, so both lines hold only lon,lat.
		assertTrue(kml, kml.endsWith("<coordinates>-9.2,45.5\n-9.201,45.501\n</coordinates>"
				+ "</LineString></Placemark></Folder></Document></kml>"));
	}

	@Test
	public void explainsWhyItCannotExport() {
		// With no waypoints stored the data error shows; once one is stored, read-only and removed
		// storage each give their own message.
		Intent waypoints = new Intent(app, ExportActivity.class).putExtra("TYPE", 1);
		assertEquals(app.getString(R.string.export_error_data), message(page(waypoints)));
		new PointDao(app).insert(waypoint("Home", null, "N", 45500000, -9200000));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(app.getString(R.string.export_error_sd_readonly), message(page(waypoints)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(app.getString(R.string.export_error_sd_not_avail), message(page(waypoints)));
	}

	/**
	 * Every error case must hide the Export button; the message text is returned.
	 */
	private static String message(ExportActivity page) {
		assertEquals(View.GONE, page.findViewById(R.id.buttonExport).getVisibility());
		return ((TextView) page.findViewById(R.id.tvMessage)).getText().toString();
	}
}
