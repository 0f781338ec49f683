/*
 * Opens the system text-to-speech settings screen by explicit class name with the CHECK_TTS_DATA
 * action, then leaves the language error screen. If launching throws, for example when that
 * settings activity does not exist, a red toast reports the error and the screen stays open.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.view.View;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

class TtsSettingsListener implements View.OnClickListener {
	
	final LangErrorActivity activity;
	
	TtsSettingsListener(LangErrorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
			intent.setClassName("com.android.settings", "com.android.settings.TextToSpeechSettings");
			activity.startActivity(intent);
			activity.exitActivity();
		} catch (Exception ex) {
			// No settings to launch
			UnitFormat.showRedToast(activity, R.string.error_change_intent);
		}
	}
}
