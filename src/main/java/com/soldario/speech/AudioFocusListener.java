/*
 * Reacts to audio-focus changes for the speech manager by changing the music stream's volume and
 * focus through the owner's AudioManager. A duckable loss halves the stream volume and keeps the
 * old value in the owner's savedVolume. A later gain restores that value once and resets the
 * marker to -1. A permanent loss gives up focus and drops any saved volume, and a transient loss
 * stops current speech. Each branch logs failures instead of throwing them.
 */
package com.soldario.speech;

import android.media.AudioManager;

import com.soldario.utilities.GpsLogger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final SpeechManager owner;
	AudioFocusListener(SpeechManager owner) {
		this.owner = owner;
	}
	@Override
	public void onAudioFocusChange(int focusChange) {
	    switch (focusChange) {
	        case AudioManager.AUDIOFOCUS_GAIN:
	            // restore the saved volume
	    		try {
	    			// A value of -1 means no volume was saved, so a gain without an earlier duck
	    			// leaves the volume as it is.
	    			if ( this.owner.savedVolume != -1 ) {
	    				this.owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.owner.savedVolume, 0);
	    				this.owner.savedVolume = -1;
	    			}
	    		}
	    		catch ( Exception err ) {
	    			GpsLogger.error("Speech","E05","onAudioFocusChange("+focusChange+") - "+err.toString());
	    		}
	            break;
	
	        case AudioManager.AUDIOFOCUS_LOSS:
	            // lost focus for an unbounded amount of time: give the focus up
	    		try {
	    			this.owner.audioManager.abandonAudioFocus(this.owner.focusListener);
	    			this.owner.savedVolume = -1;
	    		}
	    		catch ( Exception err ) {
	    			GpsLogger.error("Speech","E05","onAudioFocusChange("+focusChange+") - "+err.toString());
	    		}
	            break;
	
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	    		try {
	    			this.owner.stopSpeaking();
	    		}
	    		catch ( Exception err ) {
	    			GpsLogger.error("Speech","E05","onAudioFocusChange("+focusChange+") - "+err.toString());
	    		}
	        	break;
	        	
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	    		try {
	    			this.owner.savedVolume = this.owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    			// The cast truncates, so a saved volume of 7 ducks to 3 and a volume of 1
	    			// ducks to 0.
	    			int duckedVolume = (int)((float)this.owner.savedVolume/2f);
	    			this.owner.audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, duckedVolume, 0);
	    		}
	    		catch ( Exception err ) {
	    			GpsLogger.error("Speech","E05","onAudioFocusChange("+focusChange+") - "+err.toString());
	    		}
	            break;
	    }
	}
}
