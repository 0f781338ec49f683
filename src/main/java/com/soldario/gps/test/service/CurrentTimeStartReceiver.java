/*
 * Broadcast receiver that keeps the time service it was built with; receipt is synchronized on
 * this receiver instance.
 */
package com.soldario.gps.test.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CurrentTimeStartReceiver extends BroadcastReceiver {

	final CurrentTimeService service;

	public CurrentTimeStartReceiver(CurrentTimeService service) {
		this.service = service;
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
	}

}
