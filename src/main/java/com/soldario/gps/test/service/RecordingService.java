/*
 * Background service whose recording session lives in static fields shared with its receivers and
 * loader tasks. These hold the current and external activities, their track point lists, altitude
 * counters and the recording state. onStartCommand resets that state, loads the default
 * preferences, and registers one receiver per control action plus location, GPS level and
 * elapsed-time receivers; onDestroy unregisters them. Static helpers open the database and create
 * the DAOs lazily. They also start the path loader tasks, broadcast progress and completion, swap
 * in an external activity, and mark a pause on the last point.
 */
package com.soldario.gps.test.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.ActivityDetail;
import com.soldario.listeners.TrackPoint;
import com.soldario.utilities.GpsLogger;

import java.util.ArrayList;
import java.util.List;

public class RecordingService extends Service {

	private LocationRecordReceiver locationReceiver;
	private GpsStateReceiver levelReceiver;
	private StartReceiver startReceiver;
	private RestartReceiver restartReceiver;
	private PauseReceiver pauseReceiver;
	private ResumeReceiver resumeReceiver;
	private StopReceiver stopReceiver;
	private ElapsedTimeReceiver elapsedReceiver;

	/**
	 * Set by onStartCommand and cleared by onDestroy; read through isRunning.
	 */
	private static boolean running = false;
	
	/**
	 * Created on the first openDatabase call that has a context, then reused by the tasks and
	 * receivers.
	 */
	static ActivityDao activityDao = null;
	static DetailDao pathDao = null;
	/**
	 * Activity being recorded, or loaded by LoadActivityPathsTask; adoptExternalActivity replaces
	 * it with externalActivity.
	 */
	static Activity2 currentActivity = null;
	/**
	 * Detail row that pauseRecording marks; when null, pauseRecording loads the last row of the
	 * recording activity.
	 */
	static ActivityDetail currentRecord = null;
	/**
	 * Activity loaded by LoadStoredPathsTask, whose points go to completedPaths.
	 */
	static Activity2 externalActivity = null;
	static LocationSnapshot lastRecordedSample = null;

	static Context appContext;
	static Integer lastAltitudeGpsE1;
	static Integer lastAltitudePsE1;
	/**
	 * Set to 1 by the start and restart receivers, and to 0 on pause, on each start command and in
	 * onDestroy.
	 */
	static int recordingState;
	static boolean hasPressureSensor = false;
	/**
	 * Reset to zero by onStartCommand and the start receiver, together with totalDistance; the
	 * restart receiver leaves both as they are.
	 */
	static int pointIndex;
	static float totalDistance;
	static boolean hasFix = false;
	static Integer minAltitudeGpsE1;
	static Integer maxAltitudeGpsE1;
	static Integer minAltitudePsE1;
	static int externalPathColor;
	static Integer maxAltitudePsE1;
	static Integer upAltitudeGpsE1;
	static Integer dnAltitudeGpsE1;
	static Integer upAltitudePsE1;
	static Integer dnAltitudePsE1;

	// Preferences
	protected static SharedPreferences preferences;

	// Internal lists of known componets
	static List<TrackPoint> currentPaths;		// ActivityDetails for current activity
	static List<TrackPoint> loadingPaths;		// Used while ActivityDetail list is loaded
	static List<TrackPoint> completedPaths;	// ActivityDetails for external activity stored in db


	public RecordingService() {
	}

	/**
	 * Stores the context statically, so the static helpers can use it before onStartCommand runs.
	 */
	public RecordingService(Context context) {
		appContext = context;
	}

	/*
	 * CONTEXT
	 */

	public static void setAppContext(Context context) {
		// Supplies the context needed by openDatabase and the broadcasts without starting the
		// service.
		appContext = context;
	}

	/*
	 * DATABASE
	 */

	static SQLiteDatabase openDatabase() {
		// Without a context nothing can be built, so null is returned; closeDatabase ignores a
		// null handle.
		if (appContext != null) {
			try {
				if (activityDao == null)
					activityDao = new ActivityDao(appContext);
				if (pathDao == null)
					pathDao = new DetailDao(appContext);
				// A new helper is made on every call, while the DAOs above are created only once.
				DatabaseHelper dbHelper = new DatabaseHelper(appContext);
				return dbHelper.openWritableDatabase();
			}
			catch (Exception e) {
				GpsLogger.info("RecordingService", "openDb", "######################################");
				GpsLogger.info("RecordingService", "openDb", "# database open ERROR                #");
				GpsLogger.info("RecordingService", "openDb", "######################################");
			}
		}
		return null;
	}

	static void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/*
	 * FIELDS
	 */

	public static boolean isRunning() {
		return running;
	}
	
	public static int getExternalPathColor() {
		return externalPathColor;
	}

	public static void setExternalPathColor(int externalPathColor) {
		RecordingService.externalPathColor = externalPathColor;
	}

	public static List<TrackPoint> getCompletedPaths() {
		return completedPaths;
	}
	
	public static List<TrackPoint> getCurrentPaths() {
		return currentPaths;
	}
	
	/**
	 * Assigns a new empty list instead of clearing the old one, so anyone still holding the old
	 * list keeps its points.
	 */
	public static void clearCompletedPaths() {
		completedPaths = new ArrayList<TrackPoint>();
	}
	
	public static void clearCurrentPaths() {
		currentPaths = new ArrayList<TrackPoint>();
	}
	
	public static Activity2 getCurrentActivity() {
		return currentActivity;
	}
	
	/*
	 * PATHS METHODS
	 */

	public static void loadStoredPaths(long activityId) {
		// The result arrives later through completedPaths and the path-completed broadcast, not
		// through a return value.
		LoadStoredPathsTask task = new LoadStoredPathsTask();
		task.execute(activityId);
	}

	public static void loadActivityPaths(long activityId) {
		LoadActivityPathsTask task = new LoadActivityPathsTask();
		task.execute(activityId);
	}

	/*
	 * RECEIVERS
	 */

	static void broadcastProgress(int progress) {
		// appContext must already be set; the percent travels in the PROGRESS extra.
		Intent broadcast = new Intent("com.soldario.service.gps.intentfilter.PATH_PROGRESS_FILTER");
		broadcast.putExtra("PROGRESS", progress);
		appContext.sendBroadcast(broadcast);
	}

	static void broadcastPathCompleted() {
		Intent broadcast = new Intent("com.soldario.service.gps.intentfilter.PATH_COMPLETED_FILTER");
		appContext.sendBroadcast(broadcast);
	}

	/*
	 * ACTIONS
	 */

	public static void adoptExternalActivity() {
		// Because clearCompletedPaths assigns a fresh list, currentPaths keeps the loaded external
		// points after this swap.
		currentActivity = externalActivity;
		externalActivity = null;
		currentPaths = completedPaths;
		clearCompletedPaths();
		
		// Needs preferences from onStartCommand. With no external id stored, -1 is written to both
		// keys.
		long activityId = preferences.getLong("external_activity_id", -1);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("last_activity_id", activityId);
		editor.putLong("recording_activity_id", activityId);
		editor.remove("external_activity_id");
		// commit writes synchronously, so the ids are stored before this method returns.
		editor.commit();
	}

	public static void pauseRecording() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = RecordingService.openDatabase();
			// With no record in memory, the last detail row of the recording activity is read from
			// the database.
			if (currentRecord == null) {
				long activityId = preferences.getLong("recording_activity_id", -1);
				if (activityId != -1) {
					cursor = pathDao.getByActivityId(activityId);
					int count = cursor.getCount();
					if (count > 0) {
						// count - 1 is the final row in cursor order; for example, row 41 of 42
						// rows.
						cursor.moveToPosition(count - 1);
						currentRecord = pathDao.fromCursor(cursor);
					}
				}
			}
			if (currentRecord != null) {
				if (currentPaths != null) {
					// The in-memory last point gets the same P type as the database row.
					if (currentPaths.size() > 0)
						currentPaths.get(currentPaths.size() - 1).setType("P");
				}

				currentRecord.setType("P");
				try {
					pathDao.update(currentRecord);
					GpsLogger.info("RecordingService", "pause03", "          - updating newActivity for PAUSE - OK");
				}
				catch (SQLException e) {
					GpsLogger.info("RecordingService", "pause04", "          - updating newActivity for PAUSE ERRORE ERRORE ERRORE\n" + e.toString() + "\n\n");
					GpsLogger.error("RecordingService", "pause04", "          - updating newActivity for PAUSE ERRORE ERRORE ERRORE\n" + e.toString() + "\n\n");
				}
			}
		}
		catch (SQLException e) {
			return;
		}
		finally {
			if (cursor != null)
				cursor.close();
			RecordingService.closeDatabase(db);
		}
	}
	
	/*
	 * RECEIVERS AND INTENT FILTERS
	 */

	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps away from
		// these receivers. Older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}
	
	/**
	 * Each register method builds a receiver bound to this service and keeps it in a field. The
	 * matching unregister method removes it and nulls the field, and does nothing when the field
	 * is already null.
	 */
	public synchronized void registerLocationReceiver() {
		IntentFilter locationFilter = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LOCATION");
		locationReceiver = new LocationRecordReceiver(this);
		registerLocalReceiver(locationReceiver, locationFilter);
	}

	public synchronized void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	public void registerLevelReceiver() {
		IntentFilter levelFilter = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LEVEL_CHANGE");
		levelReceiver = new GpsStateReceiver(this);
		registerLocalReceiver(levelReceiver, levelFilter);
	}

	public void unregisterLevelReceiver() {
		if (levelReceiver != null) {
			unregisterReceiver(levelReceiver);
			levelReceiver = null;
		}
	}

	public void registerStartReceiver() {
		IntentFilter startFilter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_START");
		startReceiver = new StartReceiver(this);
		registerLocalReceiver(startReceiver, startFilter);
	}

	public void unregisterStartReceiver() {
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
	}

	public void registerRestartReceiver() {
		IntentFilter restartFilter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_RESTART");
		restartReceiver = new RestartReceiver(this);
		registerLocalReceiver(restartReceiver, restartFilter);
	}

	public void unregisterRestartReceiver() {
		if (restartReceiver != null) {
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
		}
	}

	public void registerPauseReceiver() {
		IntentFilter pauseFilter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_PAUSE");
		pauseReceiver = new PauseReceiver(this);
		registerLocalReceiver(pauseReceiver, pauseFilter);
	}

	public void unregisterPauseReceiver() {
		if (pauseReceiver != null) {
			unregisterReceiver(pauseReceiver);
			pauseReceiver = null;
		}
	}

	public void registerResumeReceiver() {
		IntentFilter resumeFilter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_RESUME");
		resumeReceiver = new ResumeReceiver(this);
		registerLocalReceiver(resumeReceiver, resumeFilter);
	}

	public void unregisterResumeReceiver() {
		if (resumeReceiver != null) {
			unregisterReceiver(resumeReceiver);
			resumeReceiver = null;
		}
	}

	public void registerStopReceiver() {
		IntentFilter stopFilter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_STOP");
		stopReceiver = new StopReceiver(this);
		registerLocalReceiver(stopReceiver, stopFilter);
	}

	public void unregisterStopReceiver() {
		if (stopReceiver != null) {
			unregisterReceiver(stopReceiver);
			stopReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No need to implement
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GpsLogger.info("RecordingService", "create", "onCreate()");
	}

	@Override
	public void onDestroy() {
		GpsLogger.info("RecordingService", "destroy", "onDestroy()");

		// Readers that run later see null lists; the restart receiver recreates currentPaths if it
		// finds it null.
		completedPaths = null;
		currentPaths = null;

		unregisterLocationReceiver();
		unregisterLevelReceiver();
		unregisterStartReceiver();
		unregisterRestartReceiver();
		unregisterPauseReceiver();
		unregisterResumeReceiver();
		unregisterStopReceiver();
		unregisterElapsedReceiver();

		// The static flags outlive this instance, so they are reset here.
		recordingState = 0;
		running = false;

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GpsLogger.info("RecordingService", "start01", "onStartCommand()");
		// Static fields persist in the process across service instances, so every start command
		// resets counters and lists.
		running = true;
		// Must be set before any receiver or loader task uses the static helpers.
		appContext = getApplicationContext();
		recordingState = 0;
		pointIndex = 0;
		totalDistance = 0;

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		completedPaths = new ArrayList<TrackPoint>();
		currentPaths = new ArrayList<TrackPoint>();

		registerStartReceiver();
		registerRestartReceiver();
		registerPauseReceiver();
		registerResumeReceiver();
		registerStopReceiver();

		registerLocationReceiver();
		registerLevelReceiver();

		registerElapsedReceiver();
		
		// START_STICKY asks the system to recreate the service after it is killed and call this
		// method again.
		return START_STICKY;
	}


	public void registerElapsedReceiver() {
		IntentFilter elapsedFilter = new IntentFilter("com.soldario.service.gps.intentfilter.ELAPSED_TIME_CHANGE");
		elapsedReceiver = new ElapsedTimeReceiver(this);
		registerLocalReceiver(elapsedReceiver, elapsedFilter);
	}

	public void unregisterElapsedReceiver() {
		if (elapsedReceiver != null) {
			unregisterReceiver(elapsedReceiver);
			elapsedReceiver = null;
		}
	}

	
}
