/*
 * Broadcast receiver that sets the recording service's shared static recording state to 1 on any
 * broadcast.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResumeReceiver extends BroadcastReceiver {

	final RecordingService service;
	
    public ResumeReceiver(RecordingService service) {
        this.service = service;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
    	// Written whatever the intent holds; StopReceiver writes 0 to this same field.
    	RecordingService.recordingState = 1;
    }
}
