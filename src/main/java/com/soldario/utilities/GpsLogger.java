/*
 * Static, process-wide logger that, once enabled, mirrors info and error messages to logcat and
 * appends them as tab-separated lines to a text file on external storage. Callers set the context
 * and enable logging first. After that, info and error route through write, which fixes the file
 * path on its first enabled call, creates the file, and reuses that path for the rest of the
 * process.
 */
package com.soldario.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.soldario.gps.test.geodesy.UnitFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GpsLogger {

	/**
	 * Needed only when write first creates the log file, to look up the activity service, so it
	 * must be set before the first enabled write.
	 */
	private static Context context = null;
	private static ActivityManager activityManager;
	private static ActivityManager.MemoryInfo memoryInfo;

	private static final String logDir = File.separator + "SoldaRio"
			+ File.separator + "log";
	/**
	 * Null until the first enabled write, after which every line goes to this one file.
	 */
	private static String logFilePath = null;
	private static boolean enabled = false;

	public static String getTimestamp() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(date);
	}

	public static void setContext(Context context) {
		GpsLogger.context = context;
	}

	public static void info(String source, String id, String msg) {
		write("I", source, id, msg);
	}

	private static void write(String type, String source, String id, String msg) {
		// Disabled is the default, so calls made before setEnabled(true) do nothing at all, not
		// even logcat output.
		if (enabled) {

			if (type.equalsIgnoreCase("I")) {
				Log.i("GPS Test", msg);
			} else if (type.equalsIgnoreCase("E")) {
				Log.e("GPS Test", msg);
			}

			if (logFilePath == null) {
				String dirPath = Environment.getExternalStorageDirectory()
						+ logDir + File.separator;
				File dir = new File(dirPath);
				dir.mkdirs();
				// The name embeds the second-resolution timestamp from getTimestamp, so each
				// process run that logs gets its own file under the log directory.
				logFilePath = dirPath + "log" + "_" + getTimestamp() + ".txt";
			}

			File file = new File(logFilePath);

			if (!file.exists()) {
				try {
					activityManager = (ActivityManager) (context
							.getSystemService(Context.ACTIVITY_SERVICE));
					memoryInfo = new ActivityManager.MemoryInfo();
					file.createNewFile();
				} catch (IOException e1) {
					Log.e("GPS Test", e1.toString());
				}
			}

			try {
				activityManager.getMemoryInfo(memoryInfo);
				String out = UnitFormat.formatDate(new Date()) + "\t" + type
						+ "\t" + UnitFormat.padToWidth(source, 15) + "\t"
						+ UnitFormat.padToWidth(id, 12) + "\t" + msg + "\n";

				// Append mode plus try-with-resources reopens and closes the file for every line,
				// so each entry is written out at once; an IOException here is reported to logcat,
				// not thrown to the caller.
				try (BufferedWriter buf = new BufferedWriter(new FileWriter(file,
						true))) {
					buf.append(out);
				}
			} catch (IOException e) {
				Log.e("GPS Test", e.toString());

			}
		}
	}

	public static void setEnabled(boolean enabled) {
		GpsLogger.enabled = enabled;
	}

	public static void error(String source, String id, String msg) {
		write("E", source, id, msg);
	}

}
