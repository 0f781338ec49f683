/*
 * On any broadcast it receives, marks the navigation activity's external activity as active and
 * then saves the recording.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PathCompletedReceiver extends BroadcastReceiver {

	final NavigationActivity activity;
	
	public PathCompletedReceiver(NavigationActivity navigationActivity) {
		this.activity = navigationActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.externalActivityActive = true;
		activity.saveRecording();
	}

}
