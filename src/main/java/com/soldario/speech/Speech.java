/*
 * Speaks status phrases for a location-tracking app through Android text-to-speech and plays short
 * sounds. One shared instance is created once. When the engine finishes starting, onInit calls
 * setLanguage. That method checks the saved language, broadcasts whether it can be spoken, and
 * loads every phrase fragment from resources in that language. Each say call then asks for
 * transient audio focus and queues the phrase. The completion listener gives focus back when
 * speech ends. A phone-state receiver and the speaker preference can silence output, and the time,
 * distance and speed methods build their sentences from the loaded fragments.
 */
package com.soldario.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.utilities.Util;
import com.soldario.utilities.AppLog;

import java.util.HashMap;
import java.util.Locale;

public class Speech {

   /**
    * Log tag, used together with the E02 to E05 codes below to tell the error sites apart.
    */
   private static final String TAG = "Speech";

   /**
    * Only instance; getInstance creates it, and the CallReceiver uses it to stop speech.
    */
   private static Speech speech = null;

   /**
    * Key of the boolean extra in the broadcast that setLanguage sends.
    */
   public static final String LANGUAGE_AVAILABLE = "LANGUAGE_AVAILABLE";
   /**
    * Action of that broadcast, so receivers can filter on it.
    */
   public static final String LANGUAGE_AVAILABLE_FILTER = "com.soldario.service.speech.intentfilter.LANGUAGE_AVAILABLE";

   protected static SharedPreferences mSharedPrefs;

   /**
    * Static so the static accessors canSpeech and isLanguageAvailable can read it without an
    * instance; it is true only after setLanguage found the locale supported.
    */
   private static boolean mCanSpeech = false;
   /**
    * Speaker preference, also static for getSpeaker; when false, say stays silent.
    */
   private static boolean mSpeaker = true;

   private boolean mInitialized;
   private Context mContext = null;
   private Locale mSpeechLocale;
   private String mSpeechLanguage;
   /**
    * Package name, used to look up string resources by name and to register beep earcons.
    */
   private String pkg;
   /**
    * Resources bound to the speech locale rather than the UI locale; null until the first
    * setLanguage.
    */
   private Resources resources;
   private TextToSpeech mTts = null;
   private AudioManager mAudioManager;
   /**
    * Music volume saved before ducking; -1 means nothing needs restoring.
    */
   private int mActualVolume;
   /**
    * True while the phone is ringing or off-hook; say stays silent then.
    */
   private boolean callInProgress;
   private CallReceiver callReceiver;

   /**
    * The three arrays below hold spoken hour forms (indices 0 to 24) and minute words for 5 to 55,
    * filled by assignSpeechValuesFromResources.
    */
   private String[] _speechHH;
   private String[] _speechH;
   private String[] _speechM;

   private String _speechIts;
   private String _speechTo;
   private String _speechPast;

   private String _speechTime;
   private String _speechLastDetection;
   private String _speech1Hour;
   private String _speech234Hours;
   private String _speechHours;
   private String _speech1Minute;
   private String _speech234Minutes;
   private String _speechMinutes;
   private String _speechDistance;
   private String _speechMT_;
   private String _speechYD_;
   private String _speechKM_;
   private String _speechMI_;
   private String _speechNM_;
   private String _speechMTS;
   private String _speechYDS;
   private String _speechKMH;
   private String _speechMPH;
   private String _speechKN;

   private String _speech234MT_;
   private String _speech234KM_;
   private String _speech234YD_;
   private String _speech234MI_;
   private String _speech234NM_;
   private String _speech234MTS;
   private String _speech234YDS;
   private String _speech234KMH;
   private String _speech234MPH;
   private String _speech234KN;

   private String _speechAvgSpeed;
   private String _speechEqualTo;

   private String _monitoringStart;
   private String _monitoringResume;
   private String _monitoringPause;
   private String _monitoringStop;

   private String _currentTimeType;
   private String _noGpsSignal;
   private String _poorGpsSignal;

   /**
    * Runs only through getInstance.
    */
   private Speech(final Context context) {
      mContext = context;
      mInitialized = false;
      mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
      pkg = Util.getPackage(mContext);
      mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
      mActualVolume = -1;
      // Preferences are read before the engine is created, so mSpeechLanguage is already set when
      // onInit calls setLanguage. The stop() inside does nothing here because mTts is still null
      // and stop checks for null.
      assignPropertiesFromPrefs();
      // Engine start-up is asynchronous; until onInit reports success, mInitialized stays false
      // and say is silent.
      mTts = new TextToSpeech(mContext,onInitListener);

      IntentFilter callReceiverFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
      callReceiver = new CallReceiver();
      // Registered for the life of the instance; terminate is the only place that unregisters it.
      mContext.registerReceiver(callReceiver,callReceiverFilter);
   }

   /**
    * Only the context passed on the first call is kept; the context of any later call is ignored.
    */
   public static Speech getInstance(Context context) {
      if (speech == null) {
         speech = new Speech(context);
      }
      return speech;
   }

   public void terminate() {
      try {
         // Unregistering a receiver that is not registered throws, so a second terminate is
         // swallowed here.
         mContext.unregisterReceiver(callReceiver);
      } catch (Exception e) {}
   }

   public boolean isInitialized() {
      return mInitialized;
   }

   public boolean hasSpeechLocal() {
      return mSpeechLocale!=null;
   }

   /**
    * Runs on whichever thread called it, and can block that thread for about two seconds: each of
    * the four checks that fails is followed by a 500 ms sleep, so four failures cost 4 × 500 =
    * 2000 ms.
    */
   public void setLanguage(String speechLanguage) {
      mSpeechLocale = createSpeechLocale(speechLanguage);
      for (int times = 0; times < 4; times++) {
         int available = isLanguageAvailable(mSpeechLocale);
         mCanSpeech = getCanSpeech(available);
         if (mCanSpeech) {
            break;
         }
         try {
            Thread.sleep(500);
         } catch (InterruptedException e) {}
      }

      // Sent whether or not the language is usable, so listeners learn both outcomes.
      broadcastLanguageAvailable(mCanSpeech);

      // Phrase strings are reloaded even when the engine can't speak the locale, so the fragments
      // always match mSpeechLocale.
      resources = loadResources();
      assignSpeechValuesFromResources();

      // The engine language and completion listener are set only on success; otherwise mTts keeps
      // its previous language.
      if (mCanSpeech) {
         mTts.setLanguage(mSpeechLocale);
         mTts.setOnUtteranceCompletedListener(onUtteranceCompletedListener);
      }
   }

   public int isLanguageAvailable(Locale speechLocale) {
      return mTts.isLanguageAvailable(speechLocale);
   }

   private boolean getCanSpeech(int available) {
      // Only the three positive availability codes count; missing voice data or an unsupported
      // language gives false.
      return available==TextToSpeech.LANG_AVAILABLE || available==TextToSpeech.LANG_COUNTRY_AVAILABLE || available==TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
   }

   private Resources loadResources() {
      // Copies the app's configuration and replaces only its locale, so lookups through the result
      // return strings in the speech language whatever the UI language is.
      Configuration speechConfig = new Configuration( mContext.getResources().getConfiguration() );
      speechConfig.locale = mSpeechLocale;
      return new Resources(mContext.getAssets(),null,speechConfig);
   }

   public TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {

      @Override
      public void onInit(int status) {
         // Cleared first so that, until setLanguage checks again, speech stays off even after a
         // restart of the engine.
         mCanSpeech = false;
         mInitialized = status == TextToSpeech.SUCCESS;
         if (mInitialized) {
            setLanguage(mSpeechLanguage);
         }
      }
   };

   /**
    * Maps a two-letter code, ignoring case, to a locale with a fixed country, e.g. "DE" gives
    * de-DE. Any unlisted code falls back to en-GB. speechLanguage must not be null, because
    * equalsIgnoreCase is called on it.
    */
   public Locale createSpeechLocale(String speechLanguage)
   {
      Locale speechLocale = null;
      if ( speechLanguage.equalsIgnoreCase("en") ) {
         speechLocale = new Locale("en","GB");
      }
      else if ( speechLanguage.equalsIgnoreCase("de") ) {
         speechLocale = new Locale("de","DE");
      }
      else if ( speechLanguage.equalsIgnoreCase("it") ) {
         speechLocale = new Locale("it","IT");
      }
      else if ( speechLanguage.equalsIgnoreCase("fr") ) {
         speechLocale = new Locale("fr","FR");
      }
      else if ( speechLanguage.equalsIgnoreCase("es") ) {
         speechLocale = new Locale("es","ES");
      }
      else if ( speechLanguage.equalsIgnoreCase("ru") ) {
         speechLocale = new Locale("ru","RU");
      }
      else if ( speechLanguage.equalsIgnoreCase("zh") ) {
         speechLocale = new Locale("zh","CN");
      }
      else if ( speechLanguage.equalsIgnoreCase("pl") ) {
         speechLocale = new Locale("pl","PL");
      }
      else {
         speechLocale = new Locale("en","GB");
      }
      return speechLocale;
   }

   public TextToSpeech.OnUtteranceCompletedListener onUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {

      @Override
      public void onUtteranceCompleted(String utteranceId) {
         // Fires after each utterance, because say tags every phrase with an utterance id; giving
         // focus back lets other audio return to full volume.
         mAudioManager.abandonAudioFocus(audioFocusChangeListener);
      }
   };

   AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public void onAudioFocusChange(int focusChange) {
         try {
            switch (focusChange) {
               // Another app takes focus for a short time: current speech is cut off and any saved
               // volume is forgotten.
               case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                  stop();
                  mActualVolume = -1;
                  break;
               }
               case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                  // Ducking halves the music volume with integer division, e.g. 11 becomes 5, and
                  // keeps 11 so that a later gain can restore it.
                  mActualVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                  int duckedVolume = mActualVolume/2;
                  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,duckedVolume,0);
                  break;
               }
               case AudioManager.AUDIOFOCUS_GAIN: {
                  // Restores the volume only if one was saved while ducking.
                  if (mActualVolume!=-1) {
                     mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mActualVolume,0);
                  }
                  break;
               }
               case AudioManager.AUDIOFOCUS_LOSS: {
                  // Permanent loss: focus is released and any saved volume is dropped, so nothing
                  // is restored later.
                  mAudioManager.abandonAudioFocus(audioFocusChangeListener);
                  mActualVolume = -1;
                  break;
               }
            }
         } catch (Exception e) {
            AppLog.error(TAG,"E05","onAudioFocusChange("+focusChange+") - "+e.toString());
         }
      }
   };

   public void say(String phrase) {
      try {
         // Speaks only if all five conditions hold: engine ready, locale set, language supported,
         // no call in progress and speaker enabled. Otherwise the phrase is dropped silently.
         if (mInitialized && mSpeechLocale!=null && mCanSpeech && !callInProgress && mSpeaker) {
            // Transient focus with ducking lets other music keep playing more quietly while the
            // phrase is spoken.
            int amResult = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            if (amResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
               HashMap<String, String> hashAlarm = new HashMap<String, String>();
               // An utterance id is needed for the engine to call onUtteranceCompleted, which
               // gives back the audio focus.
               hashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"test");
               // QUEUE_ADD appends to whatever is already queued, so a beep queued just before
               // plays first.
               mTts.speak(phrase,TextToSpeech.QUEUE_ADD,hashAlarm);
            }
         }
      } catch (Exception e) {
         AppLog.error(TAG,"E02","say - "+e.toString());
      }
   }


   public boolean playEarconIfNotSpeaking(int id) {
      // Returns false without playing anything while the engine is speaking.
      return (!mTts.isSpeaking()) ? playEarcon(id,TextToSpeech.QUEUE_ADD,pkg) : false;
   }

   public boolean playEarcon(int id, String packageName) {
      return playEarcon(id,TextToSpeech.QUEUE_ADD,packageName);
   }

   /**
    * Re-registers the "[beep]" name for this resource on every call, replacing the earlier
    * mapping. Unlike say, it checks neither the speaker setting nor the call state, and it returns
    * true whatever the engine does.
    */
   public boolean playEarcon(int id,int queueMode,String packageName) {
      mTts.addEarcon("[beep]",packageName,id);
      mTts.playEarcon("[beep]",queueMode,null);
      return true;
   }

   public boolean playAudioFile(String audioFile) {
      // The file path is Util.userRoot() followed by audioFile, and it is registered under a fixed
      // earcon name that each call replaces.
      mTts.addEarcon("[audioFile]",Util.userRoot()+audioFile);
      mTts.playEarcon("[audioFile]",TextToSpeech.QUEUE_ADD,null);
      return true;
   }

   public void sayMonitoringStart() {
      say(_monitoringStart);
   }

   public void sayMonitoringResume() {
      say(_monitoringResume);
   }

   public void sayMonitoringPause() {
      say(_monitoringPause);
   }

   public void sayMonitoringStop() {
      say(_monitoringStop);
   }

   public void sayNoGpsSignal() {
      say(_noGpsSignal);
   }

   public void sayTimeDistanceSpeed(long millis, Float elapsedDistance, Float averageSpeed, boolean hasGpsSignal, boolean poorGpsSignal) {
      // A missing distance is spoken as zero.
      if (elapsedDistance==null) elapsedDistance = 0f;

      String phrase = Util.speechTime(_speechTime,_speech1Hour,_speech234Hours,_speechHours,_speech1Minute,_speech234Minutes,_speechMinutes,millis);
      // A poor signal takes priority: distance and speed are then left out, even when hasGpsSignal
      // is true.
      if (poorGpsSignal) {
         phrase += " "+_poorGpsSignal;
      } else {
         if (hasGpsSignal) {
            phrase += " "+Util.speechDistance(mContext,
                    _speechDistance,
                    _speechMT_,_speech234MT_,
                    _speechKM_,_speech234KM_,
                    _speechYD_,_speech234YD_,
                    _speechMI_,_speech234MI_,
                    _speechNM_,_speech234NM_,elapsedDistance)+" "+
                    Util.speechAvgSpeed(mContext,
                            _speechAvgSpeed,
                            _speechMTS,_speech234MTS,
                            _speechYDS,_speech234YDS,
                            _speechEqualTo,
                            _speechKMH,_speech234KMH,
                            _speechMPH,_speech234MPH,
                            _speechKN,_speech234KN,averageSpeed);
         }
         else {
            phrase += " "+_noGpsSignal;
         }
      }
      say(phrase);
   }

   public void sayLastDetection(Float lastDistance, Float lastAverageSpeed) {
      // A missing distance is spoken as zero; lastAverageSpeed is handed to Util unchanged.
      if (lastDistance==null) lastDistance = 0f;

      String phrase = _speechLastDetection+". "+Util.speechDistance(mContext,
              _speechDistance,
              _speechMT_,_speech234MT_,
              _speechKM_,_speech234KM_,
              _speechYD_,_speech234YD_,
              _speechMI_,_speech234MI_,
              _speechNM_,_speech234NM_,lastDistance)+" "+
              Util.speechAvgSpeed(mContext,
                      _speechAvgSpeed,
                      _speechMTS,_speech234MTS,
                      _speechYDS,_speech234YDS,
                      _speechEqualTo,
                      _speechKMH,_speech234KMH,
                      _speechMPH,_speech234MPH,
                      _speechKN,_speech234KN,lastAverageSpeed);

      say(phrase);
   }

   public void stop() {
      try {
         // Null check covers calls made before the engine exists, such as from the constructor.
         if (mTts!=null) mTts.stop();
      } catch (Exception e) {
         AppLog.error(TAG,"E03","stop - "+e.toString());
      }
   }

   public void shutdown() {
      try {
         if (mTts!=null) mTts.shutdown();
      } catch (Exception e) {
         AppLog.error(TAG,"E04","shutdown - "+e.toString());
      }
   }

   public void sayCurrentTime(int hours,int minutes) {
      // Checks only the static language flag; the speaker and call checks happen later, inside
      // say.
      if (canSpeech()) {
         String msg = formatCurrentTimeForSpeech(hours,minutes);
         if (msg!=null) {
            // The beep is queued before the phrase, so it plays first; it is skipped when the
            // format type is "--".
            playEarcon(R.raw.beep02,pkg);
            say(msg);
         }
      }
   }

   /**
    * minutes is expected to be 0 or a multiple of 5 up to 55, because minutes/5-1 indexes the
    * eleven minute words: 5 gives 0 and 55 gives 10. hours is expected to be 0 to 23, since the
    * "to" forms read hours+1, which is at most 24.
    */
   private String formatCurrentTimeForSpeech(int hours,int minutes) {
      String msg = "";
      // "--" in the locale's resources turns time announcements off; null tells sayCurrentTime to
      // skip both beep and phrase.
      if ("--".equals(_currentTimeType)) {
         msg = null;
      } else if ("it".equals(_currentTimeType)) {
         if (minutes==0) {
            msg = _speechH[hours];
         } else if (minutes<=35) {
            msg = _speechHH[hours]+" "+_speechPast+" "+_speechM[minutes/5-1];
         } else {
            msg = _speechHH[hours+1]+" "+_speechTo+" "+_speechM[minutes/5-1];
         }
      } else if ("en".equals(_currentTimeType)) {
         if (minutes==0) {
            msg = _speechHH[hours];
         } else if (minutes<=30) {
            // Example: en, 10:20 gives _speechIts, _speechM[3] (loaded from speech_m20),
            // _speechPast and _speechH[10].
            msg = _speechIts + " "+_speechM[minutes/5-1]+" "+_speechPast+" "+_speechH[hours];
         } else {
            // Example: en, 10:40 gives _speechM[7] (loaded from speech_m40), then _speechTo, then
            // _speechH[11], the next hour.
            msg = _speechIts + " "+_speechM[minutes/5-1]+" "+_speechTo+" "+_speechH[hours+1];
         }
      } else if ("es".equals(_currentTimeType)) {
         if (minutes==0) {
            msg = _speechH[hours];
         } else if (minutes<=30) {
            msg = _speechHH[hours]+" "+_speechPast+" "+_speechM[minutes/5-1];
         } else {
            msg = _speechHH[hours+1]+" "+_speechTo+" "+_speechM[minutes/5-1];
         }
      } else if ("fr".equals(_currentTimeType)) {
         if (minutes==0) {
            msg = _speechH[hours];
         } else if (minutes<=30) {
            msg = _speechHH[hours]+" "+_speechPast+" "+_speechM[minutes/5-1];
         } else {
            msg = _speechHH[hours+1]+" "+_speechTo+" "+_speechM[minutes/5-1];
         }
      } else if ("ru".equals(_currentTimeType) || "de".equals(_currentTimeType) ||
              "zh".equals(_currentTimeType) || "pl".equals(_currentTimeType)) {
         if (minutes==0) {
            msg = _speechH[hours];
         } else {
            msg = _speechH[hours]+" "+_speechM[minutes/5-1];
         }
      }
      // A type matching no branch returns the initial empty string rather than null.
      return msg;
   }

   /**
    * Every value is read through the locale-bound resources, and a failed lookup gives an empty
    * string, so no field here ends up null.
    */
   private void assignSpeechValuesFromResources() {

      _monitoringStart = getFromSpeechResources(R.string.speech_start_monitoring);
      _monitoringResume = getFromSpeechResources(R.string.speech_resume_monitoring);
      _monitoringPause = getFromSpeechResources(R.string.speech_pause_monitoring);
      _monitoringStop = getFromSpeechResources(R.string.speech_stop_monitoring);
      _currentTimeType = getFromSpeechResources(R.string.speech_current_time_type);
      _noGpsSignal = getFromSpeechResources(R.string.speech_no_gps_signal);
      _poorGpsSignal = getFromSpeechResources(R.string.speech_poor_gps_signal);
      _speechIts = getFromSpeechResources(R.string.speech_its);
      _speechTo = getFromSpeechResources(R.string.speech_to);
      _speechPast = getFromSpeechResources(R.string.speech_past);
      _speechTime = getFromSpeechResources(R.string.speech_time);
      _speechLastDetection = getFromSpeechResources(R.string.speech_last_detection);
      _speech1Hour = getFromSpeechResources(R.string.speech_1_hour);
      _speech234Hours = getFromSpeechResources(R.string.speech_234_hours);
      _speechHours = getFromSpeechResources(R.string.speech_hours);
      _speech1Minute = getFromSpeechResources(R.string.speech_1_minute);
      _speech234Minutes = getFromSpeechResources(R.string.speech_234_minutes);
      _speechMinutes = getFromSpeechResources(R.string.speech_minutes);
      _speechDistance = getFromSpeechResources(R.string.speech_distance);
      _speechMT_ = getFromSpeechResources(R.string.speech_mt);
      _speechYD_ = getFromSpeechResources(R.string.speech_yd);
      _speechKM_ = getFromSpeechResources(R.string.speech_km);
      _speechMI_ = getFromSpeechResources(R.string.speech_mi);
      _speechNM_ = getFromSpeechResources(R.string.speech_nm);
      _speechMTS = getFromSpeechResources(R.string.speech_mtmin);
      _speechYDS = getFromSpeechResources(R.string.speech_ydmin);
      _speechKMH = getFromSpeechResources(R.string.speech_kmh);
      _speechMPH = getFromSpeechResources(R.string.speech_mph);
      _speechKN = getFromSpeechResources(R.string.speech_kn);

      _speech234MT_ = getFromSpeechResources(R.string.speech_234_mt);
      _speech234KM_ = getFromSpeechResources(R.string.speech_234_km);
      _speech234YD_ = getFromSpeechResources(R.string.speech_234_yd);
      _speech234MI_ = getFromSpeechResources(R.string.speech_234_mi);
      _speech234NM_ = getFromSpeechResources(R.string.speech_234_nm);
      _speech234MTS = getFromSpeechResources(R.string.speech_234_mtmin);
      _speech234YDS = getFromSpeechResources(R.string.speech_234_ydmin);
      _speech234KMH = getFromSpeechResources(R.string.speech_234_kmh);
      _speech234MPH = getFromSpeechResources(R.string.speech_234_mph);
      _speech234KN = getFromSpeechResources(R.string.speech_234_kn);

      _speechAvgSpeed = getFromSpeechResources(R.string.speech_avg_speed);
      _speechEqualTo = getFromSpeechResources(R.string.speech_equal_to);

      // 25 entries cover hours 0 to 23 plus 24, which the "to" forms reach at 23:35 and later.
      _speechHH = new String[25];
      for (int idx=0; idx<_speechHH.length; idx++) {
         _speechHH[idx] = getFromSpeechResources("speech_hh"+idx);
      }

      _speechH = new String[25];
      for (int idx=0; idx<_speechH.length; idx++) {
         _speechH[idx] = getFromSpeechResources("speech_h"+idx);
      }

      _speechM = new String[11];
      for (int idx=0; idx<_speechM.length; idx++) {
         // Index idx maps to the resource named speech_m(5+5*idx), e.g. idx 10 gives speech_m55.
         _speechM[idx] = getFromSpeechResources("speech_m"+(5+idx*5));
      }
   }

   private String getFromSpeechResources(int id) {
      String s = "";
      try {
         // Exceptions are caught, so a missing id or a null resources object gives an empty
         // string.
         s = resources.getString(id).toString();
      } catch (Exception e) {}
      return s;
   }

   private String getFromSpeechResources(String sId) {
      String s = "";
      try {
         // getIdentifier returns 0 when no string has that name, and getString(0) then throws; the
         // catch turns this into an empty string.
         int id = resources.getIdentifier(sId,"string",pkg);
         s = resources.getString(id);
      } catch (Exception e) {}
      return s;
   }

   private void broadcastLanguageAvailable(boolean languageAvailable) {
      Intent intent = new Intent(LANGUAGE_AVAILABLE_FILTER);
      intent.putExtra(LANGUAGE_AVAILABLE,languageAvailable);
      mContext.sendBroadcast(intent);
   }

   public static boolean isLanguageAvailable() {
      return mCanSpeech;
   }

   public Locale getSpeechLocale() {
      return mSpeechLocale;
   }

   public Resources getResources() {
      return resources;
   }

   public static boolean canSpeech() {
      return mCanSpeech;
   }

   /**
    * Reloads the speaker and speech language settings from the shared preferences
    */
   public void assignPropertiesFromPrefs() {
      // Speaker defaults to on and language to "en" when not stored. A changed language is only
      // stored here; it takes effect the next time setLanguage runs.
      mSpeaker = mSharedPrefs.getBoolean("speaker", true);
      mSpeechLanguage = mSharedPrefs.getString("speech_language", "en");
      if (!mSpeaker) {
         // Turning the speaker off also cuts off anything being spoken now.
         stop();
      }
   }

   public static boolean getSpeaker() {
      return mSpeaker;
   }

   /**
    * Tracks calls on phone-state broadcasts. Any non-idle state, ringing or off-hook, silences
    * speech, and the flag is cleared only when an idle state arrives. Intents without extras are
    * ignored.
    */
   public class CallReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         Bundle bundle = intent.getExtras();
         if (bundle!=null) {
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            if (!state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
               callInProgress = true;
               // Stops the shared instance's engine, so speech already queued is discarded as
               // well.
               speech.stop();
            } else {
               callInProgress = false;
            }
         }
      }
   }

}
