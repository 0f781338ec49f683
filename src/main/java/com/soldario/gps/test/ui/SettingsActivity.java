/*
 * Preference screen for the app settings that fills the datum list from the Datum table and keeps
 * a GpsService binding between onResume and onPause. Whether onPause leaves the service running
 * with a notification or stops it depends on the finish-on-exit flag and the keep-alive
 * preference; it then unbinds and may finish the screen. Pressing back clears both flags first, so
 * that exit neither stops the service nor finishes from onPause.
 */
package com.soldario.gps.test.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.utilities.geodesy.Datum;
import com.soldario.utilities.geodesy.Ellipsoid;
import com.soldario.widget.DatumListPreference;

public class SettingsActivity extends PreferenceActivity {
	protected GpsService gpsService;
	protected SharedPreferences prefs;
	
	/**
	 * Both flags are set to true in onCreate, cleared by onBackPressed and read in onPause.
	 */
	protected boolean stopServiceOnExit;
	protected boolean finishOnExit;
	protected boolean bound = false;
	
	private ServiceConnection connection = new SettingsServiceConnection(this);
	
	public void stopGpsService() {
		try {
			// A SecurityException from stopService is swallowed, leaving the service as it was.
			stopService(new Intent(this, GpsService.class));
		} catch (SecurityException e) {
		}
	}
	
	public void setStopServiceOnExit(boolean stopServiceOnExit) {
		this.stopServiceOnExit = stopServiceOnExit;
	}
	public void setFinishOnExit(boolean finishOnExit) {
		this.finishOnExit = finishOnExit;
	}
	public boolean isStopServiceOnExit() {
		return stopServiceOnExit;
	}
	public boolean isFinishOnExit() {
		return finishOnExit;
	}
	
	@Override
	public void onBackPressed() {
		setStopServiceOnExit(false);
		setFinishOnExit(false);
		super.onBackPressed();
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UnitFormat.applyLanguage(getApplicationContext());
		addPreferencesFromResource(R.xml.settings);
		
		stopServiceOnExit = true;
		finishOnExit = true;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		if (!prefs.getBoolean("showStatusbar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Each datum index fills the same slot of six parallel arrays. The label is the visible
		// entry, and the datum code serves as text, hint and stored value. The ellipsoid code and
		// name, joined by " - ", go to the icon entry. When Datum.getCount() is 0 the arrays are
		// empty.
		DatumListPreference pref = (DatumListPreference) findPreference("datum");
		if (pref != null) {
			int count = Datum.getCount();
			String[] entryTitles = new String[count];
			String[] entryNames = new String[count];
			String[] entryDescriptions = new String[count];
			String[] entryIconNames = new String[count];
			String[] entryValues = new String[count];
			String[] entryMoreDescriptions = new String[count];
			
			for (int i = 0; i < count; i++) {
				Datum datum = Datum.getByIndex(i);
				Ellipsoid ellipsoid = datum.getEllipsoid();
				
				entryTitles[i] = datum.getCode();
				entryNames[i] = datum.getCode();
				entryDescriptions[i] = datum.getLabel();
				entryIconNames[i] = ellipsoid.getCode() + " - " + ellipsoid.getName();
				entryMoreDescriptions[i] = datum.getDescription();
				entryValues[i] = datum.getCode();
			}
			
			pref.setEntries(entryDescriptions);
			pref.setEntryTexts(entryTitles);
			pref.setEntryHints(entryNames);
			pref.setEntryIcons(entryIconNames);
			pref.setEntryDescriptions(entryMoreDescriptions);
			pref.setEntryValues(entryValues);
		}
	}
	
	@Override
	protected void onPause() {
		// With finish-on-exit set and keep-alive off, the service is stopped if running and the
		// screen finishes. With keep-alive on and a connected service, it shows notification 1 in
		// tracking state 3 or 0 otherwise, keeps the service and finishes. With keep-alive on
		// before the connection arrives, it keeps whatever stopServiceOnExit already holds and
		// does not finish.
		synchronized (this) {
			boolean keepServiceAlivePreference = UnitFormat.keepServiceAlive(getApplicationContext());			
			boolean keepInBackground = isFinishOnExit() && UnitFormat.keepServiceAlive(getApplicationContext());
			boolean finish = false;
			boolean stopInBackground = isFinishOnExit() && !keepServiceAlivePreference;
			
			if (stopInBackground) {
				setStopServiceOnExit(true);
				finish = true;
			}

			if (keepInBackground) {
				if (gpsService != null) {
					if (UnitFormat.showNotification(getApplicationContext())) {
						if (GpsService.getTrackingState() != 3)
							gpsService.showNotification(getApplicationContext(), 0);
						else
							gpsService.showNotification(getApplicationContext(), 1);
					}
					
					setStopServiceOnExit(false);
					finish = true;
				}
			}
			
			// Unbinding comes before stopService because a started service stays alive while a
			// client is still bound to it.
			if (bound) {
				unbindService(connection);
				bound = false;
			}
			
			if (isStopServiceOnExit()) {
	    		if (GpsService.isServiceRunning())
	    			stopGpsService();
	    	}
			
	    	if (finish)
	    		finish();
	    }
		
		super.onPause();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// bound holds bindService's result, so onPause only unbinds a connection that was made.
		bound = bindService(new Intent(this, GpsService.class), connection, Context.BIND_AUTO_CREATE);
	}
}
