/*
 * A started service keeps a TickTimer running with monitorTask as its listener and listens for
 * five monitoring broadcasts (start, restart, pause, resume, stop). It announces or broadcasts the
 * current time when announceTime and broadcastTime are called. Most state is static (preferences,
 * speech listener, interval, enable flag, current time, running flag), so every instance and every
 * static caller shares it. The first onStartCommand creates the timer and registers all five
 * receivers, later calls only refresh preferences, and onDestroy stops the timer and unregisters
 * them. Until loadSettings runs, interval stays 5 minutes and speech stays enabled.
 */
package com.soldario.gps.test.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.soldario.speech.SpeechManager;
import com.soldario.utilities.GpsLogger;

import java.text.SimpleDateFormat;
import java.util.Date;


public class CurrentTimeService extends Service {
	/**
	 * initPreferences fills this only when it is still null, but onStartCommand replaces it on
	 * every start with the application context's default preferences.
	 */
	protected static SharedPreferences preferences = null;
	/**
	 * Set through setListener; while it is null, announceTime speaks nothing.
	 */
	private static  SpeechManager listener = null;
    private static boolean speechEnabled = true;
    /**
     * Announcement period in minutes; announceTime speaks only when the minute is divisible by it.
     */
    private static int interval = 5;
    /**
     * Epoch milliseconds; -1 means no time is known, and announceTime skips that value, while
     * broadcastTime sends whatever is stored.
     */
    static Long currentTime = null;
	private static Context context = null;
	/**
	 * Becomes true in onStartCommand and false in onDestroy; isRunning reports it to callers that
	 * hold no instance.
	 */
	private static boolean running = false;	
	
	public static boolean isRunning () {
		return CurrentTimeService.running;
	}
	public CurrentTimeService() {
    }

	
    
    public static void initPreferences(Context ctx) {
        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
    }
    


	public CurrentTimeService(Context ctx) {
		context = ctx;
    }


	public static void setListener(SpeechManager listener) {
        CurrentTimeService.listener = listener;
    }


	/**
	 * Stays null until the first onStartCommand; being non-null afterwards tells later start
	 * commands that the timer and receivers already exist.
	 */
	private TickTimer timeMonitor;

    /**
     * Built once per service instance with a reference back to it; it is the listener handed to
     * the TickTimer.
     */
    TickListener monitorTask  = new CurrentTimeListener(this);

 
	
    
    

	
	
	private CurrentTimePauseReceiver pauseReceiver;    
    /**
     * Each receiver uses the same pattern: register keeps the receiver in a field, and unregister
     * checks for null and then clears the field, so calling unregister twice or before register
     * does nothing.
     */
    public void registerPauseReceiver() {
        IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_PAUSE");
        pauseReceiver = new CurrentTimePauseReceiver(this);
        registerReceiver(pauseReceiver, filter);
    }
	 public void unregisterPauseReceiver() {
	        if(pauseReceiver != null) {
	            unregisterReceiver(pauseReceiver); 
	            pauseReceiver = null;
	        }
	    }
	private CurrentTimeStopReceiver stopReceiver;	
    public void registerStopReceiver() {
        IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_STOP");
        stopReceiver = new CurrentTimeStopReceiver(this);
        registerReceiver(stopReceiver, filter);
    }
	 public void unregisterStopReceiver() {
	        if(stopReceiver != null) {
	            unregisterReceiver(stopReceiver); 
	            stopReceiver = null;
	        }
	    }

	 private CurrentTimeStartReceiver startReceiver;
	    public void registerStartReceiver() {
      IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_START");
      startReceiver = new CurrentTimeStartReceiver(this);
      registerReceiver(startReceiver, filter);
    }
    public void unregisterStartReceiver() {
        if(startReceiver != null) {
            unregisterReceiver(startReceiver); 
            startReceiver = null;
        }
    }	 
	private CurrentTimeRestartReceiver restartReceiver;
    public void registerRestartReceiver() {
        IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_RESTART");
        restartReceiver = new CurrentTimeRestartReceiver(this);
        registerReceiver(restartReceiver, filter);
    }
	 public void unregisterRestartReceiver() {
	        if(restartReceiver != null) {
	            unregisterReceiver(restartReceiver); 
	            restartReceiver = null;
	        }
	    }
  
private CurrentTimeResumeReceiver resumeReceiver;
	public void registerResumeReceiver() {
	 IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.MONITORING_RESUME");
	 resumeReceiver = new CurrentTimeResumeReceiver(this); 
	 registerReceiver(resumeReceiver, filter);
	}
	 public void unregisterResumeReceiver() {
	        if(resumeReceiver != null) {
	            unregisterReceiver(resumeReceiver); 
	            resumeReceiver = null;
	        }
	    }
 
 
    /**
     * secondOf, minuteOf and hourOf format the epoch time in the device's default time zone and
     * parse the digits back, so 14:35:00 local gives 0, 35 and 14.
     */
    public static int secondOf(long gpsTime) {
        return Integer.valueOf(new SimpleDateFormat("ss").format(new Date(gpsTime)));
    }

    public static int minuteOf(long gpsTime) {
        return Integer.valueOf(new SimpleDateFormat("mm").format(new Date(gpsTime)));
    }
    
    public static int hourOf(long gpsTime) {
        return Integer.valueOf(new SimpleDateFormat("HH").format(new Date(gpsTime)));
    }
  

    /**
     * The interval string is parsed with Integer.valueOf, so the stored preference must hold plain
     * digits such as "5".
     */
    public static void loadSettings(Context context) {

            // Get preferences
            initPreferences(context);

            String intervalStr = preferences.getString("intervalSpeechCurrentTime_preference", "5");

            final boolean currentTimeEnabled = preferences.getBoolean("enabledcurrenttimespeech", true);

            // Assign settings
            interval           = Integer.valueOf(intervalStr);
            speechEnabled      = currentTimeEnabled;
        }
    
     
    
    /** Announce current time */
    final void announceTime() {
        // Only at selected times we actually announce the time
        if(currentTime != -1) {            
            int hours = hourOf(currentTime);
            final int mins  = minuteOf(currentTime);
            final int secs  = secondOf(currentTime);

                // Speak at the start of every minute that is a multiple of the interval
                if(listener != null && CurrentTimeService.speechEnabled) {
                    // With interval 5, 14:35:00 gives secs 0 and 35 % 5 == 0, so announceTime(14,
                    // 35) is called; at 14:37:00, 37 % 5 is 2 and nothing is spoken.
                    if(secs == 0 && mins % interval == 0) {
                        listener.announceTime(hours, mins); 
                    }
                }
        }
    }

 
  final void broadcastTime() {
        // Broadcast the current time
        Intent broadcastIntent = new Intent("com.soldario.service.currenttime.intentfilter.CURRENT_TIME_CHANGE");
        // currentTime is a Long, so receivers get a boxed long under "CURRENT_TIME", and -1 when
        // no time is known.
        broadcastIntent.putExtra("CURRENT_TIME", currentTime);
        sendBroadcast(broadcastIntent);
    }

    
    
    @Override
    public void onCreate() {
        super.onCreate();
        GpsLogger.info("CurrentTimeService", "create", "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        GpsLogger.info("CurrentTimeService", "destroy", "onDestroy()");

    	// The timer is stopped before the receivers are removed, and the running flag is cleared
    	// afterwards.
    	if(timeMonitor != null) {
    		timeMonitor.stop();
        }
    	unregisterStartReceiver();
    	unregisterRestartReceiver();
    	unregisterPauseReceiver();
       	unregisterResumeReceiver();
       	unregisterStopReceiver();

        running = false;
        
        super.onDestroy();
    }
    
   

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GpsLogger.info("CurrentTimeService", "start01", "onStartCommand()");
    	// Set before the early return, so repeated start commands keep the flag true.
    	CurrentTimeService.running = true;
        
        // Get preferences
        preferences =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Started again: the timer and the receivers already run
        if(timeMonitor != null) {
            // Returning here prevents a second timer and a second registration of each receiver.
            return START_STICKY;
        }

        // Start loop in a new thread that monitors the time
        timeMonitor = new TickTimer(monitorTask);
        timeMonitor.start();
        
    	// The receivers are registered only after the timer has started, so a broadcast handled by
    	// them finds timeMonitor already set.
    	registerStartReceiver(); // Receives request to start monitoring tasks
    	registerRestartReceiver();
    	registerPauseReceiver();
       	registerResumeReceiver();
        registerStopReceiver();

        return START_STICKY;
    }
}
