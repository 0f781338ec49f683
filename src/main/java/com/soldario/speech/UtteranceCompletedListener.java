/*
 * When an utterance finishes speaking, abandons the owner's audio focus through the owner's own
 * focus listener.
 */
package com.soldario.speech;

import android.speech.tts.TextToSpeech;

class UtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

	final SpeechManager owner;

	UtteranceCompletedListener(SpeechManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		this.owner.audioManager.abandonAudioFocus(this.owner.focusListener);
	}
}
