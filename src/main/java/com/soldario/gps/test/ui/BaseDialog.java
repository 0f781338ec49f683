package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;

import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.utilities.Util;

public class BaseDialog extends Activity {

	protected GpsService gpsService;
	protected boolean serviceBounded = false;
	protected SharedPreferences mSharedPrefs;

	/* keep alive service */
	protected boolean mShutdownService;
	protected boolean mShowNotification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags start true, so a pause not preceded by doFinish, back or OK counts as leaving
		// the app: onPause may then stop the service or post a notification.
		this.mShutdownService = true;
		this.mShowNotification = true;
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Util.setScreenOrientation(this);
		Util.setLanguage(getApplicationContext());
	}
	
	protected void onResume() {		
		super.onResume();
		Intent i = new Intent(this, GpsService.class);
		// Bound on every resume and unbound in onPause, so the binding lasts only while the dialog
		// is in the foreground.
		serviceBounded = bindService(i, gpsServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void doFinish()
	{
		// Clearing both flags before finish() makes the following onPause neither stop the service
		// nor post a notification.
		mShutdownService = false;
		mShowNotification = false;
		finish();
	}
	
	protected void onPause() {
		boolean mFinishSubActivity = false;
		synchronized (this) {
			// sono arrivato dal primo tab e ho "tecnologie e parametri" 
			// pari a vero oppure sono in altro tab "tecnologie e parametri" a vero
			boolean mShowNotificationDefault = isShowNotification() && Util.loadKeepServiceAliveFromPrefs(getApplicationContext());

			// The notification path needs both isShowNotification() and the keep-alive preference;
			// with keep-alive off the service is shut down instead.
			boolean keepSensorsAlive = Util.loadKeepServiceAliveFromPrefs(getApplicationContext());

			// ATTENZIONE
			// mShowNotification = se si cambia tab allora è a vero
			// mShutdownService = è sfruttato per mostrare o meno la notifica
			// alla sola chiusura della subactivity o dell'applicazione

			// sono arrivato dal primo tab "tecnologie e parametri" a falso?
			if (isShowNotification() && !keepSensorsAlive) {
				// setShutdownService serve per la gestione dello stopService
				setShutdownService(true);
				mFinishSubActivity = true;
			} 
			if (mShowNotificationDefault) {
				// Needs a connected gpsService; before onServiceConnected runs, no notification is
				// posted and the shutdown flag is left as set above.
				if (gpsService != null) {
					// se vero mostro la notifica
					if (Util.loadShowNotificationFromPrefs(getApplicationContext())) {
						// se il logging non e' attivo mostro l'info
						if(GpsService.getMonitoring() != 3){
							// Monitoring state 3 selects notification variant 1; any other state
							// uses variant 0.
							gpsService.showNotification(getApplicationContext(), 0);
						}
						else{// mostro recording
							gpsService.showNotification(getApplicationContext(), 1);
						}
					}
					setShutdownService(false);
					mFinishSubActivity = true;
				}
			}
			// Unbinding comes before stopService because a service still bound with
			// BIND_AUTO_CREATE keeps running after stopService.
			if (serviceBounded) {
				unbindService(gpsServiceConnection);
				serviceBounded = false;
			}

			// chiudo tutto
			if (isShutdownService() && GpsService.isRunning()) {
				stopService();
			}

			// finish() only when one of the branches above decided the dialog is being left.
			if (mFinishSubActivity) {
				finish();
			}

		}

		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		setShutdownService(false);
		setShowNotification(false);		
		super.onBackPressed();
	}

	private ServiceConnection gpsServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			serviceBounded = true;
			gpsService = ((GpsService.GpsServiceBinder)service).getInstance();		
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so onPause skips unbindService for a lost connection.
			serviceBounded = false;
		}
	};
	
	public void stopService()
	{		
		try
		{
			// A SecurityException is swallowed; the pause continues normally.
			this.stopService(new Intent(this, GpsService.class));
		}
		catch(SecurityException e)
		{
			// Ignore
		}
	}
	
	
	View.OnClickListener onOkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setResult(RESULT_OK);
            setShutdownService(false);
            setShowNotification(false);
            finish();
        }
    };

	public void setShutdownService(boolean showServiceNotef) {
		this.mShutdownService = showServiceNotef;
	}

	public void setShowNotification(boolean showNotification) {
		this.mShowNotification = showNotification;
	}

	public boolean isShutdownService() {
		return mShutdownService;
	}

	public boolean isShowNotification() {
		return mShowNotification;
	}

	
}
