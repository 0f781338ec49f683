/*
 * Broadcast receiver that reads speed, distance, bearing and direction float extras, each 0 when
 * absent, and passes them to the owning activity's onVmgUpdate.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VmgReceiver extends BroadcastReceiver {

	final BaseGpsActivity activity;

	public VmgReceiver(BaseGpsActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		float speed = intent.getFloatExtra("intent_vmg_speed", 0);
		float distance = intent.getFloatExtra("intent_vmg_distance", 0);
		float bearing = intent.getFloatExtra("intent_vmg_bearing", 0);
		float direction = intent.getFloatExtra("intent_vmg_direction", 0);
		activity.onVmgUpdate(speed, distance, bearing, direction);
	}
}
