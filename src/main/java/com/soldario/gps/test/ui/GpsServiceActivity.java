/*
 * Base activity that binds to GpsService while in the foreground and, when paused, decides whether
 * to post a service notification, stop the service and finish. The decision uses two flags and
 * UnitFormat preferences. onCreate sets both flags true. Back press, exitActivity and the OK
 * listener clear both flags, so a pause after them only unbinds. showing gates the pause logic,
 * and stopServiceOnExit decides whether the service is stopped.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;

public class GpsServiceActivity extends Activity {
	protected GpsService gpsService;
	protected boolean stopServiceOnExit;
	protected boolean showing;
	protected boolean bound = false;
	protected SharedPreferences prefs;

	View.OnClickListener okClickListener = new OkClickListener(this);

	protected void exitActivity() {
		stopServiceOnExit = false;
		showing = false;
		this.finish();
	}

	public void setStopServiceOnExit(boolean stop) {
		stopServiceOnExit = stop;
	}

	public void stopGpsService() {
		// A SecurityException from stopService is swallowed, so onPause still reaches
		// super.onPause.
		try {
			stopService(new Intent(this, GpsService.class));
		} catch (SecurityException se) {
			// Do nothing
		}
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	public boolean isStopServiceOnExit() {
		return stopServiceOnExit;
	}

	public boolean getShowing() {
		return showing;
	}

    @Override
	public void onBackPressed() {
		setStopServiceOnExit(false);
		setShowing(false);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stopServiceOnExit = true;
		showing = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		UnitFormat.applyLanguage(this.getApplicationContext());
	}

	@Override
	protected void onPause() {
		synchronized (this) {
			boolean completing;
			boolean restarting;
			boolean keepAlive = UnitFormat.keepServiceAlive(this.getApplicationContext());
			// restarting and completing exclude each other and both need showing: showing with
			// keep-alive on gives restarting, showing with it off gives completing, and not
			// showing gives neither.
			restarting = getShowing() && UnitFormat.keepServiceAlive(this.getApplicationContext());
			completing = getShowing() && !keepAlive;
			if (completing) {
				setStopServiceOnExit(true);
			}
			if (restarting && (gpsService != null)) {
				if (UnitFormat.showNotification(this.getApplicationContext())) {
					int trackingState = GpsService.getTrackingState();
					// Tracking state 3 passes mode 1 to showNotification; any other state passes
					// 0.
					if (trackingState != 3) {
						gpsService.showNotification(this.getApplicationContext(), 0);
					} else {
						gpsService.showNotification(this.getApplicationContext(), 1);
					}
				}
				setStopServiceOnExit(false);
			}
			// Unbinding happens before the stop check and clears bound, so a later pause does not
			// unbind again.
			if (bound) {
				unbindService(serviceConnection);
				bound = false;
			}
			if (isStopServiceOnExit() && GpsService.isServiceRunning()) {
				stopGpsService();
			}
			// The activity closes itself in both the restarting and completing cases, but not
			// after a back press or an OK click.
			if ((restarting && (gpsService != null)) || completing) {
				finish();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bound = bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection serviceConnection = new GpsServiceConnection(this);
}
