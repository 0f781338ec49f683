/*
 * On any broadcast, sets the static recording state to 0 and removes the stored recording activity
 * id from shared preferences.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StopReceiver extends BroadcastReceiver {

	final RecordingService service;
	
    public StopReceiver(RecordingService service) {
        this.service = service;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
    	RecordingService.recordingState = 0;
		SharedPreferences.Editor editor = RecordingService.preferences.edit();
		editor.remove("recording_activity_id");
		// commit writes synchronously, so the id is gone before onReceive returns.
		editor.commit();
    }
}
