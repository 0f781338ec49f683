package com.soldario.gps.test.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.soldario.gps.test.GpsTest;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.DoubleMovingAverage;
import com.soldario.gps.test.geodesy.FloatMovingAverage;
import com.soldario.gps.test.geodesy.LongRingBuffer;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.tracking.GpsTracker;
import com.soldario.gps.tracking.LocationLoadTask;
import com.soldario.gps.tracking.TrackerListener;
import com.soldario.speech.SpeechManager;
import com.soldario.utilities.GpsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GpsService extends Service {

    private static boolean running = true;
    LocationManager locationManager;
    /**
     * Subtracted from sample altitudes only when adjustAltitude is on.
     */
    static double geoidSeparation = 0;
    static DoubleMovingAverage sampleBuffer;
    static int usedSatellites = 0;
    static int visibleSatellites = 0;
    private static boolean hasFix = false;
    private int lastMode = -1;
    private static boolean serviceRunning = false;
    private static boolean adjustAltitude = true;

// -------------------------------------------------------------------------------//
    /**
     * Flag selecting GPS search mode with network assistance (see updateLocationMode).
     */
    static boolean usingGps = false;
    /**
     * Location mode:
     * 0 = A-GPS turned off in the preferences,
     * 1 = network provider not enabled,
     * 2 = network updates requested while searching,
     * 3 = network updates stopped.
     */
    private static int locationMode = 1;
// -------------------------------------------------------------------------------//

    /**
     * Our collection of GPS satellites.
     */
    private static List<GpsSatellite> satellites = null;

// -------------------------------------------------------------------------------//
    static Long lastAnnouncedTime = null;
    /**
     * Elapsed tracking time of the finished segments.
     */
    static Long elapsedTime = 0L;
    /**
     * Total tracked distance for session.
     */
    static Float elapsedDistance = null;
    static Float lastAnnouncedDistance = null;
    /**
     * Max tracked speed for session.
     */
    private static Float maxSpeed = null;
    /**
     * Average speed for session.
     */
    static Float averageSpeed = null;
    static int fixSource = 0;
    /**
     * On-going samples received from GPS.
     */
    static LocationSnapshot currentSample = null;

    /**
     * Previous location sample received from GPS.
     */
    private static LocationSnapshot previousSample = null;

// -------------------------------------------------------------------------------//
    /**
     * Most recent status update from GPS provider.
     */
    static GpsStatus gpsStatus = null;

    /**
     * Level of the GPS signal; 1 means a fix.
     */
    static int gpsLevel = 0;

    private static boolean stopping = false;

    /**
     * Value of a non-measured numeric sample.
     */
    private static double invalidValue = -9999.0;

    /**
     * Holds invalidValue until the pressure sensor reports a reading.
     */
    static double pressureAltitude = invalidValue;

    private static boolean sensorAvailable = false;

    private static boolean usePressureSensor = false;

// -------------------------------------------------------------------------------//
    /**
     * Flag to indicate whether satellites are currently used in a fix.
     */
    private static boolean monitoring = false;

    /**
     * Flag to indicate whether accuracy is worse than 20 m.
     */
    static boolean accuracyPoor = false;

    /**
     * State of time tracking.
     * One of:
     * 0 = started
     * 1 = paused
     * 2 = resumed
     * 3 = stopped
     */
    static int trackingState = 3;

    static int fixCount = 0;
    static long segmentStart = 0;
    static long lastElapsedSecond = 0;

// -------------------------------------------------------------------------------//
    Handler handler;
    private static boolean foreground = false;

    // monitoring satellites
    static Handler retryHandler;

    // elapsed time
    static Handler elapsedHandler;

    // -------------------------------------------------------------------------------//
    /**
     * Waypoint speech alert trackers.
     */
    static ArrayList<GpsTracker> waypointAlerts;

    String providerName;

    // GpsTracker related variables.
    private static FloatMovingAverage speedFilter;
    private static LongRingBuffer bearingFilter;

    // Id of the waypoint that VMG tracking goes to.
    private static long waypointId;

    /**
     * Window size, in samples, for the VMG speed and bearing filters.
     */
    private static int filterWindow = 10;

    private static double waypointLatitude;
    private static double waypointLongitude;
    private static double lastLatitude;
    private static double lastLongitude;

    // Most recent time sample received from tracker.
    private static long lastTime;

    // Estimated time in milliseconds until next waypoint.
    private static long etaMillis;
    private static float distanceMeters;
    private static float bearing;
    private static float speedMs;
    private static float deltaDistance ;

    private static boolean tracking = false;

// -------------------------------------------------------------------------------//
    // Fields for VMG calculations for finding average speed towards waypoint.
    private static int sampleCount;
    private static float speedSum;
    private static float smoothedSpeed;
    private static boolean initialSample = true;
    boolean stopped = false;

    /** Binder given to clients */
    private IBinder binder;

    /**
     * Set in onStartCommand. Waypoint trackers are created with it.
     */
    private static Context appContext = null;

    // -------------------------------------------------------------------------------//
    static Handler uiHandler = new PointsUpdateHandler();

    // A TextToSpeech engine is used for waypoint feedback.
    static SpeechManager speechManager;

    static TrackerListener waypointCallback = new GpsDataForwarder();

    /**
     * In minutes.
     */
    static int speechInterval;
// -------------------------------------------------------------------------------//
    /**
     * Determines if the GPS service is currently running.
     *
     * @return true if service is running; otherwise false.
     */
    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Gets the value subtracted from altitudes when altitude adjustment is on.
     *
     * @return altitude correction.
     */
    public static double getGeoidSeparation() {
        return geoidSeparation;
    }

    /**
     * Gets the number of GPS satellites used in the fix.
     *
     * @return number of used satellites.
     */
    public static int getUsedSatellites() {
        return usedSatellites;
    }

    /**
     * Gets the number of GPS satellites with a signal.
     *
     * @return number of visible satellites.
     */
    public static int getVisibleSatellites() {
        return visibleSatellites;
    }

    /**
     * Gets list of GPS satellites.
     *
     * @return {@link List} of {@link GpsSatellite}s.
     */
    public static List<GpsSatellite> getSatellites() {
        return satellites;
    }

    /**
     * Returns current state of time tracking.
     *
     * @return state representing started, paused, resumed or stopped.
     */
   public static int getTrackingState(){
        return trackingState;
    }

   public static Long getElapsedTime(){
       return elapsedTime;
   }

   public static Float getElapsedDistance(){
       return elapsedDistance;
   }

   public static Float getMaxSpeed(){
       return maxSpeed;
   }

   public static Float getAverageSpeed(){
       return averageSpeed;
   }

    public static int getFixSource(){
        return fixSource;
    }

    public static LocationSnapshot getCurrentSample(){
        return currentSample;
    }

    public static LocationSnapshot getPreviousSample(){
        return previousSample;
    }

    public static int getGpsLevel(){
        return gpsLevel;
    }

    public static int getLocationMode(){
        return locationMode;
    }

// -------------------------------------------------------------------------------//
    // GPSTracker getters

    /**
     * Determines whether a pressure sensor was found.
     *
     * @return true if a pressure sensor is available.
     */
    public static boolean isPressureSensorAvailable() {
        return sensorAvailable;
    }

    /**
     * Determines whether VMG tracking is active.
     *
     * @return true while tracking.
     */
    public static boolean isTracking() {
        return tracking;
    }

    /**
     * Gets the id of the waypoint that VMG tracking goes to.
     *
     * @return the {@link #waypointId} field.
     */
    public static long getWaypointId() {
        return waypointId;
    }

    /**
     * Gets the distance from the tracking start point.
     *
     * @return distance in meters.
     */
    public static float getDistanceMeters() {
        return distanceMeters;
    }

    /**
     * Gets the bearing in degrees.
     *
     * @return bearing.
     */
    public static float getBearing() {
        return bearing;
    }

    /**
     * Gets the smoothed speed.
     *
     * @return speed in meters per second.
     */
    public static float getSpeedMs() {
        return speedMs;
    }

    /**
     * Gets the change in distance in meters since the previous sample.
     *
     * @return change in distance, in meters.
     */
    public static float getDeltaDistance() {
        return deltaDistance;
    }

    public static SpeechManager getSpeechManager(){
        return speechManager;
    }

// -------------------------------------------------------------------------------//
    /**
     * Broadcasts the current position.
     */
    private void broadcastLocation(double lat, double lon) {
        Intent intent = new Intent("com.soldario.service.gps.intentfilter.GPS_LOCATION");
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);
        intent.putExtra("gps_level", gpsLevel);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastVmg(float speed, float distance, float bearing, float direction) {
        Intent intent = new Intent("com.soldario.service.gps.intentfilter.VMG_UPDATE");

        intent.putExtra("intent_vmg_speed", speed);
        intent.putExtra("intent_vmg_distance", distance);
        intent.putExtra("intent_vmg_bearing", bearing);
        intent.putExtra("intent_vmg_direction", direction);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public static void setSpeechInterval(int minutes){
        speechInterval = minutes;
    }

    /**
     * Only the first tracker with a matching waypoint id is stopped and removed. The break avoids
     * continuing with shifted indexes.
     */
    public static void removeWaypoint(long id) {
        // Find the tracker for this waypoint.
        for (int i = 0; i < waypointAlerts.size(); i++) {
            GpsTracker wt = waypointAlerts.get(i);

            if (wt.getTarget().getId() == id) {
                wt.stop();
                waypointAlerts.remove(i);
                break;
            }
        }
    }

    void processLocation(Location location){
        if (!stopped) {
            currentSample = LocationSnapshot.fromLocation(location);
            currentSample.setPressureAltitude(pressureAltitude);

            // At gpsLevel 3 the measured fields of the sample are overwritten with the -9999
            // marker.
            if (gpsLevel == 3) {
                currentSample.setAltitude(invalidValue);
                currentSample.setPressureAltitude(invalidValue);
                currentSample.setBearing(-9999.0f);
                currentSample.setSpeed(-9999.0f);
            } else {
                // The first sample after start has no predecessor. It keeps its raw altitude and
                // adds no distance; it only becomes previousSample.
                if (previousSample != null) {
                    if (location != null) {
                        currentSample.setAltitude(currentSample.getAltitude() - (adjustAltitude ? getGeoidSeparation() : 0.0));
                    }

                    // Distance and speed statistics grow only while trackingState is 0 (started)
                    // or 2 (resumed).
                    if (location != null && (trackingState == 0 || trackingState == 2)) {

                        // Keep track of accuracy.
                        accuracyPoor = location.getAccuracy() > 20.0F;

                        // Samples less accurate than 20 m add nothing to distance, max or average.
                        // They still become previousSample below, so the next accurate sample's
                        // distance is measured from the rejected position.
                        if (!accuracyPoor) {
                            // Add distance to overall tracked elapsedDistance.
                            elapsedDistance += currentSample.distanceTo(previousSample);
                            // Check whether a new max has been reached.
                            if (maxSpeed == null || maxSpeed < currentSample.getSpeed()) {
                                maxSpeed = currentSample.getSpeed();
                            }

                            // Calculate average speed.
                            averageSpeed = (elapsedDistance * 1000.f) / (elapsedTime + System.currentTimeMillis() - segmentStart);

                            // The averageSpeed above is in metres per second. It is the total
                            // distance times 1000, divided by the finished segments' ms plus the
                            // current segment's ms. Example: 1200 m over 600 000 ms gives 2.0. The
                            // stats are rewritten and committed synchronously on every accepted
                            // sample.
                            SharedPreferences.Editor edit = preferences.edit();

                            edit.putFloat("elapsed_distance", elapsedDistance);
                            edit.putFloat("average_speed", averageSpeed);
                            edit.putFloat("max_speed", maxSpeed);
                            edit.commit();
                        }
                    }
                }
            }

            // Updated for every sample, including level-3 and low-accuracy ones.
            previousSample = currentSample;
            broadcastLocation(location.getLatitude(), location.getLongitude());

            // Motion tracking
            if(tracking && gpsLevel == 1) {
                // VMG data is only fed while a waypoint is tracked and gpsLevel is 1.
                updateSample(System.currentTimeMillis(), location.getLatitude(), location.getLongitude());
            }

        }
    }

    /**
     * Removing first keeps at most one tracker per waypoint id.
     */
    public static void replaceWaypoint(Waypoint waypoint) {
        // Remove any existing tracker for the waypoint first.
        removeWaypoint(waypoint.getId());
        addWaypoint(waypoint);
    }

    public static void speakAlert(String tts, String msg, String ref) {
        if(ref != null){
            // ref is a path relative to the external mount. If that file exists, it is played and
            // both tts and msg are skipped.
            File file = new File(UnitFormat.externalMountPath() + ref);
            //determine if file exists
            if(file.exists()){
                speechManager.playAudioFile(ref);
            }
            else{
                if(tts != null){
                    //verify text ends with period to terminate text within TTS engine
                    tts = tts.trim();
                    // An all-whitespace tts becomes "." here and is still passed to speak.
                    if(!tts.endsWith(".")){
                        tts += ".";
                    }
                }

                if (!UnitFormat.orEmpty(tts).equals("")) {
                    speechManager.speak(tts);
                }

                if (!UnitFormat.orEmpty(msg).equals("")) {
                    speechManager.speak(msg);
                }
            }
        }
        else{
            if(tts != null){
                //verify text ends with period to terminate text within TTS engine
                tts = tts.trim();
                if(!tts.endsWith(".")){
                    tts += ".";
                }
            }

            if (!UnitFormat.orEmpty(tts).equals("")) {
                speechManager.speak(tts);
            }

            if (!UnitFormat.orEmpty(msg).equals("")) {
                speechManager.speak(msg);
            }
        }
    }


    final void startGps() {
        // If registration throws UnsupportedOperationException, startup continues without status
        // callbacks. Satellite counts then never change.
        try { locationManager.addGpsStatusListener(gpsStatusListener); } catch (UnsupportedOperationException e) { }
        locationManager.addNmeaListener(nmeaListener);

        // Set before updateLocationMode so that network assistance is requested while the GPS
        // searches for a fix.
        usingGps = true;
        updateLocationMode();
        // A minimum time and distance of 0 request every update the provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
    }

    private void requestNetworkUpdates() {
        if (networkLocationListener != null) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
        }
    }

    private void stopNetworkUpdates() {
        if (networkLocationListener != null) {
            locationManager.removeUpdates(networkLocationListener);
        }
    }


    /**
     * Counts only satellites with SNR above zero. The satellite list is rebuilt only when the
     * status returns a non-null iterable. The counts keep their old values while gpsStatus is
     * null.
     */
    final void updateSatellites() {
        // Update satellite count.
        if (gpsStatus != null) {
            usedSatellites = 0;
            visibleSatellites = 0;
            Iterable<GpsSatellite> sats = gpsStatus.getSatellites();

            // Count satellites with a signal and those used in the fix.
            if (sats != null) {
                satellites = new ArrayList<>();
                for (GpsSatellite satellite : sats) {
                    if (satellite.getSnr() > 0) {
                        satellites.add(satellite);
                        visibleSatellites++;

                        if (satellite.usedInFix()) {
                            usedSatellites++;
                        }
                    }
                }
            }
        }

        if (usedSatellites > 0 && !hasFix) {
            // found fix
            hasFix = true;

            // First fix: the level becomes 1, the pending no-signal check is cancelled, and during
            // a running segment network assistance is switched off.
            gpsLevel = 1;
            monitoring = true;

            // Stop previous retry attempts since we just found signal.
            retryHandler.removeCallbacks(satelliteTask);

            if (trackingState == 0 || trackingState == 2) {
                // With usingGps false, updateLocationMode picks mode 3 and stops network updates.
                usingGps = false;
                updateLocationMode();
            }

            broadcastGpsLevel();
        } else if (usedSatellites > 0) {
            monitoring = true;
            retryHandler.removeCallbacks(satelliteTask);
            if (trackingState == 0 || trackingState == 2) {
                usingGps = false;
                updateLocationMode();
            }

        } else if (usedSatellites == 0 && hasFix) {
            hasFix = false;
            // A level of 0 stays 0 when the fix is lost. Any other level drops to 2.
            if (gpsLevel != 0) {
                gpsLevel = 2;
            }
            fixPending = false;
            monitoring = false;
            // Lost fix; run the signal check after five seconds.
            retryHandler.postDelayed(satelliteTask, 5000);

            broadcastGpsLevel();
        }

        broadcastGpsStatus();
    }

// -------------------------------------------------------------------------------//
    final void broadcastElapsedTime() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.ELAPSED_TIME_CHANGE"));
    }

    final void broadcastGpsLevel() {
        switch (gpsLevel) {
            default:
                sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.GPS_LEVEL_CHANGE"));
                break;
        }
    }

    private void broadcastGpsStatus() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.GPS_STATUS_CHANGE"));
    }

    final void broadcastPressureAltitude() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.PRESSURE_ALTITUDE_FILTER"));
    }

    private void broadcastAgpsStatus() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.AGPS_STATUS_CHANGE"));
    }

    private void broadcastMonitoringStart() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_START"));
    }

    private void broadcastMonitoringRestart() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_RESTART"));
    }

    private void broadcastMonitoringPause() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_PAUSE"));
    }

    private void broadcastMonitoringResume() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_RESUME"));
    }

    private void broadcastMonitoringStop() {
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.MONITORING_STOP"));
    }

    private void broadcastVmgStart(){
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.VMG_RUNNING_START"));
    }

    private void broadcastVmgStop(){
        sendBroadcast(new Intent("com.soldario.service.gps.intentfilter.VMG_RUNNING_STOP"));
    }

// -------------------------------------------------------------------------------//
    /**
     * Starts listening for waypoint update notifications.
     *
     * @param waypoint Waypoint to monitor.
     */
    public static void addWaypoint(Waypoint waypoint) {
        // Default speech radius, used when the waypoint has none.
        float defaultRadius = preferences.getInt("waypoint_speech_radius", 50);
        // Get gap between consecutive speech alerts; ten minutes by default.
        int minuteGap = preferences.getInt("waypoint_minute_gap", 10);

        // A waypoint radius of 0 means the "waypoint_speech_radius" preference applies, default
        // 50.
        float radius = (waypoint.getRadius() != 0) ? waypoint.getRadius() : defaultRadius;

        // Create a tracker for the waypoint and start it.
        GpsTracker tracker = new GpsTracker(appContext, waypoint, radius, minuteGap);

        tracker.start();
        tracker.setListener(waypointCallback);
        // Add to our tracker collection.
        waypointAlerts.add(tracker);
    }

    // RECORDING SERVICE FUNCTIONS
    public void startRecordingService() {
        try {
            GpsLogger.info("GpsService", "REC03", "startRecordingService()");

            startService(new Intent(this, RecordingService.class));
        } catch (SecurityException e) {
            GpsLogger.info("GpsService", "REC04", "startRecordingService() ERROR ERROR ERROR\n" + e.toString());
            GpsLogger.error("GpsService", "REC04", "startRecordingService() ERROR ERROR ERROR\n" + e.toString());
        }
    }

    // RECORDING SERVICE FUNCTIONS
    public void stopRecordingService() {
        try {
            GpsLogger.info("GpsService", "REC07", "stopRecordingService()");

            if (RecordingService.isRunning()) {
                Intent intent = new Intent(this, RecordingService.class);
                stopService(intent);
            }
        } catch (SecurityException e) {

        } catch (Exception e) {

        }
    }

    // ================================================================================

    public void stopTracking() {
        tracking = false;
        waypointId = -1;
        broadcastVmgStop();
    }

    public void updateLocationMode() {
        // Mode 1 neither stops network updates nor broadcasts the A-GPS status. If locationManager
        // is null, the decision falls through to the "agps" preference, which defaults to true.
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // no network location provider
            locationMode = 1;
        } else if (!preferences.getBoolean("agps", true)) {
            // user does not want A-GPS usage
            locationMode = 0;
            stopNetworkUpdates();
        } else {
            // Network updates only while searching in GPS mode.
            if (usingGps) {
                locationMode = 2;
                requestNetworkUpdates();
            } else {
                locationMode = 3;
                stopNetworkUpdates();
            }
            // Sent only for modes 2 and 3.
            broadcastAgpsStatus();
        }
        // Every mode change re-evaluates the GPS level and broadcasts it.
        updateGpsLevel();
    }

    public void startTracking(long id, double latitude, double longitude) {
        // New filters discard samples from any earlier tracking run. Both use the window of
        // filterWindow samples.
        speedFilter = new FloatMovingAverage(filterWindow);
        bearingFilter = new LongRingBuffer(filterWindow);

        waypointId = id;
        waypointLatitude = latitude;
        waypointLongitude = longitude;
        // invalidValue marks "no previous point", which makes the next updateSample call record
        // only a baseline.
        lastLatitude = invalidValue;
        lastLongitude = invalidValue;
        // -1 means no ETA is available.
        etaMillis = -1;

        sampleCount = 0;
        speedSum = 0f;
        smoothedSpeed = 0f;

        bearing = 0f;

        tracking = true;

        broadcastVmgStart();
    }

    /**
     * Starts a time tracking segment.
     */
    public void startSegment(long elapsed, float distance, float max) {

        // Restores a session from the given elapsed time, distance and max speed. The average
        // stays null until the next accepted sample.
        trackingState = 0;
        fixCount = 0;
        segmentStart = System.currentTimeMillis();
        lastElapsedSecond = -1;
        elapsedTime = elapsed;
        elapsedDistance = distance;
        maxSpeed = max;

        averageSpeed = null;

        usingGps = false;
        updateLocationMode();

        // Setup our timer functionality.
        elapsedHandler = new Handler();
        elapsedHandler.removeCallbacks(elapsedTask);
        elapsedHandler.postDelayed(elapsedTask, 0);

        // elapsed 0 marks a fresh session; anything else is a restart of a saved one.
        if (elapsed == 0) {
            broadcastMonitoringStart();
        } else {
            broadcastMonitoringRestart();
        }

        if (speechManager != null) {
            if (elapsed == 0) {
                speechManager.announceStart();
            } else {
                speechManager.announceResume();
            }
        }

        // Without a fix, and outside level 3, the no-signal check runs after 5 s.
        if (gpsLevel != 1 && gpsLevel != 3) {
            // Check for the signal after five seconds.
            fixPending = false;
            accuracyPoor = false;
            retryHandler.postDelayed(satelliteTask, 5000);
        }
    }

    public synchronized void cancelNotification(Context context) {
        GpsLogger.info("GpsService", "NOTIF02", "cancelNotification - CANCEL NOTIFICATION CANCEL NOTIFICATION CANCEL NOTIFICATION");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 matches the id given to startForeground in showNotification.
        notificationManager.cancel(1);


        stopForeground(true);
        foreground = false;
    }

    // Display notification icon.
    public synchronized void showNotification(Context context, int status) {
        GpsLogger.info("GpsService", "NOTIF01", "showNotification - SHOW NOTIFICATION SHOW NOTIFICATION SHOW NOTIFICATION");
        int ic;          // A resource identifier for the icon image
        CharSequence contentText;             // the body text for the notification
        long when;                      // the timestamp for the notification

        String contentTitle;

        when = System.currentTimeMillis();
        contentTitle = context.getResources().getString(R.string.app_name);
        ic = R.drawable.ic_notification;

        // Status 1 selects the "active" text; any other value selects "monitoring".
        contentText = (status == 1 ? context.getResources().getString(R.string.notification_active) :
                context.getResources().getString(R.string.notification_monitoring));

        CharSequence tickerText = (status == 1 ? context.getResources().getString(R.string.notification_active) :
                context.getResources().getString(R.string.notification_monitoring));

        Notification notification = new Notification(ic, tickerText, when);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, GpsTest.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 268468224);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // Id 1 must match the id cancelled in cancelNotification.
        startForeground(1, notification);
        foreground = true;
    }

    // ================================================================================

    public void updateGpsLevel() {
        // Level 3 is kept only while searching with network updates requested (usingGps and mode
        // 2). Otherwise it drops to 2.
        if (gpsLevel == 3 && (!usingGps || locationMode != 2)) {
            gpsLevel = 2;
        }
        // Update any active UI.
        broadcastGpsLevel();
    }

    /**
     * The first call after startTracking finds lastLatitude still at invalidValue. It only records
     * a baseline time, position and distance, without broadcasting. Later calls compute speed,
     * bearing and ETA against the previous call.
     */
    public void updateSample(long time, double latitude, double longitude) {
        // Get distance between previous and current points.
        if (lastLatitude != invalidValue && lastLongitude != invalidValue) {
            // Get time difference in milliseconds.
            long timeDiff = time - lastTime;

            // Save current sample info to track next item.
            lastTime = time;
            lastLatitude = latitude;
            lastLongitude = longitude;

            // Get distance from the tracking start location.
            float[] results = new float[2];
            // The result array has two slots, so distanceBetween also fills in the bearing. The
            // coordinates used are the new point, because the last position was overwritten just
            // above.
            Location.distanceBetween(waypointLatitude, waypointLongitude, lastLatitude, lastLongitude, results);

            // Approaching zero is negative.
            float segDistance = results[0];
            // Uses distanceMeters from the previous call before it is replaced below. The value is
            // negative while approaching.
            deltaDistance  = segDistance - distanceMeters;

            // Get current speed in meters per second.
            float currentSpeed = -deltaDistance / timeDiff * 1000.f;

            // Update members with latest values.
            distanceMeters = segDistance;
            // results[1] is the initial bearing from the waypoint to the new point, in -180..180.
            // Adding 180 reverses it to point back at the waypoint and shifts the range to 0..360.
            // Example: -90 becomes 90.
            bearing = results[1] + 180;

            // Add new speed value to the filter.
            speedFilter.add(currentSpeed);

            // Update speedMs to latest average.
            speedMs = speedFilter.getAverage();

            ++sampleCount;

            // Initialize or continue adding to speed sum.
            speedSum += speedMs;

            // Running mean of every filtered speed since startTracking. Example: filtered speeds
            // 2, 3, 4 give speedSum 9 and smoothedSpeed 3.
            smoothedSpeed = speedSum / sampleCount;

            // Calculate ETA in milliseconds between 250ms and 24 hours.
            if (smoothedSpeed <= 0.01) {
                // Speeds at or below 0.01 m/s give no ETA. This includes negative speeds, which
                // mean moving away.
                etaMillis = -1;
            } else {
                // The cast truncates to whole seconds before the multiply. Example: 150 m at 2 m/s
                // is 75 s, giving 75000 ms.
                etaMillis = (long) Math.abs(distanceMeters / smoothedSpeed) * 1000;
            }
            // Any ETA under 250 ms or over 86 400 000 ms (24 h) is reported as -1.
            if (etaMillis < 250 || etaMillis > 86400000) {
                etaMillis = -1;
            }

            initialSample = false;

            // Send vmg stats to listeners.
            broadcastVmg(speedMs, distanceMeters, bearing, deltaDistance);
        } else {
            // Set last time and location and return immediately.
            lastTime = time;
            lastLatitude = latitude;
            lastLongitude = longitude;

            // Get distance from the tracking start location.
            float[] results = new float[1];
            // A one-slot result array asks distanceBetween for distance only.
            Location.distanceBetween(waypointLatitude, waypointLongitude, lastLatitude, lastLongitude, results);
            distanceMeters = results[0];

            etaMillis = -1;
            initialSample = true;
        }
    }

    public void loadPreferences() {
        usePressureSensor = preferences.getBoolean("use_pressure_sensor", true);
        adjustAltitude = preferences.getBoolean("adjustAltitude", true);

    }

    // ================================================================================

    public void resetState() {
        gpsLevel = 0;
        currentSample = null;
        gpsStatus = null;
    }


    /**
     * Starts a new time tracking segment from zero.
     */
    public void startSegmentDefault() {
        startSegment(0, 0f, 0f);
    }

    /**
     * Pauses the current tracking segment.
     */
    public void pauseTracking() {
        trackingState = 1;
        // Add the time of the current segment.
        elapsedTime += System.currentTimeMillis() - segmentStart;

        // While paused the service is back in search mode, with network assistance allowed.
        usingGps = true;
        updateLocationMode();

        broadcastMonitoringPause();

        if (elapsedHandler != null) {
            elapsedHandler.removeCallbacks(elapsedTask);
        }

        // Stop checking for lack of signal.
        if (retryHandler != null) {
            retryHandler.removeCallbacks(satelliteTask);
        }

        if (speechManager != null) {
            speechManager.announcePause();
        }
    }

    /**
     * Continue tracking after a pause.
     */
    public void resumeTracking() {
        trackingState = 2;
        // Starting a new segment here leaves the pause out of elapsedTime.
        segmentStart = System.currentTimeMillis();

        usingGps = false;
        updateLocationMode();

        // Restart the timer.
        if (elapsedHandler != null) {
            elapsedHandler.removeCallbacks(elapsedTask);
            elapsedHandler.postDelayed(elapsedTask, 0);
        }

        broadcastMonitoringResume();

        if (speechManager != null) {
            speechManager.announceResume();
        }

        // No UI broadcasts after onDestroy has set stopped.
        if (!stopped) {
            broadcastGpsStatus();
            broadcastGpsLevel();
        }
    }

    /**
     * Ends the current tracking segment.
     */
    public void stopMonitoring() {
        usingGps = true;
        accuracyPoor = false;
        updateLocationMode();
        if (elapsedHandler != null) {
            // trackingState becomes 3 only if a segment was started since the handler was created.
            // Otherwise it keeps its previous value.
            trackingState = 3;
            elapsedHandler.removeCallbacks(elapsedTask);
        }
        broadcastMonitoringStop();

        if (speechManager != null) {
            speechManager.announceStop();
        }
    }

// -------------------------------------------------------------------------------//
    // Threads and Background Task Management
// -------------------------------------------------------------------------------//

    Runnable poller = new ControlGpsEnabledTask(this);

    // Runs after the signal was lost.
    Runnable satelliteTask = new NoGpsSignalTask(this);
// -------------------------------------------------------------------------------//
    private final LocationListener gpsLocationListener = new GpsProviderListener(this);
    private final LocationListener networkLocationListener = new NetworkProviderListener(this);
    @SuppressWarnings("deprecation")
    private final GpsStatus.NmeaListener nmeaListener = new NmeaSentenceListener(this);
    @SuppressWarnings("deprecation")
    private final GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
    SensorEventListener sensorListener = new AltitudeSensorListener(this);
    private static SensorManager sensorManager;
    private static Sensor pressureSensor;
    private Runnable elapsedTask = new ElapsedTimeTask(this);
    static SharedPreferences preferences;
    static boolean fixPending;

// -------------------------------------------------------------------------------//

    @Override
    public synchronized IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * sampleBuffer is static and is replaced, with a 20-value window, each time an instance is
     * created. speechInterval also returns to 1.
     */
    public GpsService() {
        this.stopped = false;
        this.foreground = false;
        speechInterval = 1;

        // Buffer of 20 values used for smoothing.
        sampleBuffer = new DoubleMovingAverage(20);
        binder = new GpsBinder(this);
    }


    @Override
    public void onDestroy() {

        GpsLogger.info("GpsService", "DESTROY", "onDestroy");

        // Set first so processLocation ignores callbacks that arrive during teardown.
        stopped = true;

        resetState();
        serviceRunning = false;

        tracking = false;
        waypointId = -1;

        stopCurrentTimeService();
        stopRecordingService();

        // The list can be null if onStartCommand's background load has not filled it.
        if (waypointAlerts != null) {
            for (GpsTracker alert : waypointAlerts) {
                if (alert != null) {
                    alert.stop();
                }
            }
        }
        waypointAlerts = null;

        if (speechManager != null) {
            speechManager.unregisterPhoneListener();
        }

        // Location, GPS status and NMEA listeners.
        if (locationManager != null) {
            if (networkLocationListener != null) {
                locationManager.removeUpdates(networkLocationListener);
            }

            if(gpsLocationListener != null){
                locationManager.removeUpdates(gpsLocationListener);
            }

            if (gpsStatusListener != null) {
                // Same guard as in startGps, for platforms that reject the status listener.
                try { locationManager.removeGpsStatusListener(gpsStatusListener); } catch (UnsupportedOperationException e) { }
            }
            if (nmeaListener != null) {
                locationManager.removeNmeaListener(nmeaListener);
            }
        }


        // Remove handler callbacks and threads.
        if (elapsedHandler != null) {
            elapsedHandler.removeCallbacks(elapsedTask);
        }
        if (handler != null) {
            handler.removeCallbacks(poller);
        }

        if (retryHandler != null) {
            retryHandler.removeCallbacks(satelliteTask);
        }
        // Unregistered under the same flag that guarded registration in onStartCommand.
        if (sensorManager != null && sensorAvailable) {
            sensorManager.unregisterListener(sensorListener);
        }

        if (speechManager != null) {
            speechManager.stopSpeaking();
            speechManager.shutdown();
        }

        // Statics outlive the instance, so they are cleared to drop references to this service's
        // resources.
        sensorManager = null;

        locationManager = null;
        speechManager = null;
        currentSample = null;
        gpsStatus = null;


        elapsedHandler = null;
        handler = null;
        retryHandler = null;


        // Called last, after all listeners and callbacks are gone.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        GpsLogger.info("GpsService", "START", "onStartCommand");

        // Everything is inside one try block. A failure is logged, and the remaining setup after
        // the failing step is skipped, but START_STICKY is still returned.
        try {
            // onStartCommand can run again for an already started service, so the fix state is
            // reset every time.
            resetState();

            appContext = this.getApplicationContext();

            serviceRunning = true;
            usingGps = true;

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The check avoids re-delivering a start command to a service that is already running.
            if (!CurrentTimeService.isRunning()) {
                startCurrentTimeService();
            }

            if (!RecordingService.isRunning()) {
                startRecordingService();
            }

            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            loadPreferences();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            handler = new Handler();
            handler.removeCallbacks(poller);
            handler.postDelayed(poller, 0);

            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            // A device without a pressure sensor leaves pressureAltitude at invalidValue.
            sensorAvailable = pressureSensor != null;
            if (sensorAvailable) {
                sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            currentSample = null;
            gpsStatus = null;

            retryHandler = new Handler();
            retryHandler.removeCallbacks(satelliteTask);

            // Must be set before addWaypoint trackers or speakAlert use it.
            speechManager = SpeechManager.getInstance(getBaseContext());
            CurrentTimeService.loadSettings(appContext);
            CurrentTimeService.setListener(speechManager);

            // Load the waypoints in the background.
            new LocationLoadTask(getApplicationContext(), uiHandler).execute((Object[]) null);
        }
        catch(Exception ex){
            GpsLogger.error("GpsService", "E01", "onStartCommand - " + ex.toString());
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    // ================================================================================

    public void resetAgpsData() {
        // Runs only once onStartCommand has set locationManager. It clears aiding data and then
        // asks the GPS provider to inject fresh data and time. Any exception is ignored.
        if ((locationManager != null)) {
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.sendExtraCommand("gps", "delete_aiding_data", null);
                Bundle bundle = new Bundle();
                locationManager.sendExtraCommand("gps", "force_xtra_injection", bundle);
                locationManager.sendExtraCommand("gps", "force_time_injection", bundle);
            } catch (Exception e) {
            }
        }
    }

    public void startCurrentTimeService() {
        try {
            GpsLogger.info("GpsService", "REC03", "startCurrentTimeService()");
            startService(new Intent(this, CurrentTimeService.class));
        } catch (SecurityException e) {
            GpsLogger.info("GpsService", "REC05", "startCurrentTimeService() ERROR ERROR ERROR\n" + e.toString());
            GpsLogger.error("GpsService", "REC05", "startCurrentTimeService() ERROR ERROR ERROR\n" + e.toString());
        }

    }


    public void stopCurrentTimeService() {
        try {
            GpsLogger.info("GpsService", "REC08", "stopCurrentTimeService()");

            if (CurrentTimeService.isRunning()) {
                Intent intent = new Intent(this, CurrentTimeService.class);
                stopService(intent);
            }
        } catch (SecurityException e) {

        } catch (Exception e) {

        }


    }


}
