/*
 * Handles text-to-speech engine startup by recording success on the owning SpeechManager and, only
 * on success, applying the owner's stored language.
 */
package com.soldario.speech;

import android.speech.tts.TextToSpeech;

class SpeechInitListener implements TextToSpeech.OnInitListener {

	final SpeechManager owner;

	SpeechInitListener(SpeechManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onInit(int status) {
		// Reset on every init, whatever the status.
		SpeechManager.languageAvailable = false;
		this.owner.initialized = status == TextToSpeech.SUCCESS;
		if (this.owner.initialized) {
			this.owner.setLanguage(this.owner.language);
		}
	}
}
