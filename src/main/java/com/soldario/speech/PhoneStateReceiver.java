/*
 * Broadcast receiver that mutes the speech manager while the phone is ringing or in a call. Any
 * state other than idle also stops current speech at once, and idle lifts the mute.
 */
package com.soldario.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {
	final SpeechManager owner;
	PhoneStateReceiver(SpeechManager owner) {
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			if (!state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				this.owner.suppressed = true;
				this.owner.stopSpeaking();
			} else {
				this.owner.suppressed = false;
			}
		}
	}
}
