/*
 * Lazily created singleton that speaks localized time, status and signal announcements through
 * Android's TextToSpeech, and queues earcon beeps and audio files. The constructor reads
 * preferences, starts the engine with initListener and registers a phone-state receiver.
 * setLanguage maps a language code to a Locale, polls the engine for support, broadcasts the
 * result and loads every phrase field from resources built for that locale, so announcements need
 * it to have run first. speak allows an utterance only when the initialized, language, suppressed
 * and speaker flags pass and audio focus is granted. AudioFocusListener handles later focus
 * changes through the shared audioManager and savedVolume fields.
 */
package com.soldario.speech;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.utilities.GpsLogger;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {
	private TextToSpeech tts = null;
	private Context context;
	/**
	 * Static but reassigned by every construction; loadPreferences reads from it.
	 */
	protected static SharedPreferences preferences;

	private String startPhrase;
	private String resumePhrase;
	private String pausePhrase;
	
	private String stopPhrase;
	private String timeType;
	private String noSignalPhrase;
	private String poorSignalPhrase;
	private String itsWord;
	private String toWord;
	private String pastWord;
	private String timeWord;
	private String lastDetection;
	private String oneHour;
	private String twoToFourHours;
	private String hours;
	private String oneMinute;
	private String twoToFourMinutes;
	private String minutes;
	private String distance;
	private String meters;
	private String yards;
	private String kilometers;
	private String miles;
	private String nauticalMiles;
	
	private String metersPerMinute;
	private String yardsPerMinute;
	private String kilometersPerHour;
	private String milesPerHour;
	private String knots;
	
	private String twoToFourMeters;
	private String twoToFourKilometers;
	private String twoToFourYards;
	private String twoToFourMiles;
	private String twoToFourNauticalMiles;
	
	private String twoToFourMetersPerMinute;
	private String twoToFourYardsPerMinute;
	private String twoToFourKilometersPerHour;
	private String twoToFourMilesPerHour;
	private String twoToFourKnots;
	
	private String averageSpeed;
	private String equalTo;
	private String[] hourWords;
	private String[] hourNumbers;
	private String[] minuteWords;
	private String packageName;

	/**
	 * Static result of the last setLanguage check, read by isReady and speak.
	 */
	static boolean languageAvailable = false;
	/**
	 * Mirrors the "speaker" preference; when false, speak stays silent.
	 */
	private static boolean speakerEnabled = true;
	String language;
	private Locale locale;
	private Resources resources;
	AudioManager audioManager;
	/**
	 * Both flags gate speak. initialized starts false in the constructor, and refreshLocale does
	 * nothing until it becomes true.
	 */
	boolean suppressed, initialized;
	/**
	 * The music-stream volume saved before ducking, or -1 when none is saved; AudioFocusListener
	 * reads and resets it.
	 */
	int savedVolume;

	private PhoneStateReceiver receiver;

	/**
	 * Cleared by shutdown, so the next getInstance call builds a new manager with a new engine.
	 */
	static SpeechManager instance = null;

	private SpeechManager(Context context) {
		this.context = context;
		this.initialized = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.packageName = UnitFormat.packageName(this.context);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.savedVolume = -1;
		// Runs while tts is still null, so if the speaker is disabled, the stopSpeaking call it
		// makes skips the engine.
		loadPreferences();
		// Field initializers run before the constructor body, so initListener is already set when
		// it is passed here.
		this.tts = new TextToSpeech(this.context, this.initListener);

		// register to receive phone state
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		receiver = new PhoneStateReceiver(this);
		// The receiver stays registered on this context until unregisterPhoneListener is called.
		context.registerReceiver(receiver, filter);
	}

	/**
	 * The context is used only when no instance exists; later calls return the existing object and
	 * ignore their argument.
	 */
	public static SpeechManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpeechManager(context);
		}
		return instance;
	}

	/**
	 * The result is null when the time type is "--", which makes announceTime skip the beep and
	 * speech, and it is "" for an unrecognized type. A non-zero minute reads
	 * minuteWords[minutes/5-1], so 20 gives index 3, which holds speech_m20, and 23 also lands on
	 * index 3. The hour arrays have 25 entries, so hours+1 at hour 23 still reads index 24.
	 */
	private String buildTimePhrase(int hours, int minutes) {
		String builder = "";
		// the time type selects the grammar used for the phrase
		if ("--".equals(this.timeType)) {
			builder = null;
		}
		else if ("it".equals(this.timeType)) {
			if (minutes == 0) {
				builder = this.hourNumbers[hours];
			}
			else if (minutes <= 35) {
				// Italian counts up to 35 minutes as past the current hour. For example, 10:40
				// becomes hourWords[11], the "to" word, then minuteWords[7] (speech_m40).
				builder = this.hourWords[hours] + " " + this.pastWord + " " + this.minuteWords[minutes / 5 - 1];
			} else {
				builder = this.hourWords[hours + 1] + " " + this.toWord + " " + this.minuteWords[minutes / 5 - 1];
			}
		} else if ("en".equals(this.timeType)) {
			// x o'clock
			if (minutes == 0) {
				builder = this.hourWords[hours];
			}
			// x minutes past y
			else if (minutes <= 30) {
				// The English branch prefixes the "its" word and uses hourNumbers here, whereas
				// whole hours use hourWords.
				builder = this.itsWord + " " + this.minuteWords[minutes / 5 - 1] + " " + this.pastWord + " " + this.hourNumbers[hours];
			} else {
				builder = this.itsWord + " " + this.minuteWords[minutes / 5 - 1] + " " + this.toWord + " " + this.hourNumbers[hours + 1];
			}
		} else if ("es".equals(this.timeType)) {
			if (minutes == 0) {
				builder = this.hourNumbers[hours];
			}
			// x minutes past y
			else if (minutes <= 30) {
				builder = this.hourWords[hours] + " " + this.pastWord + " " + this.minuteWords[minutes / 5 - 1];
			} else {
				builder = this.hourWords[hours + 1] + " " + this.toWord + " " + this.minuteWords[minutes / 5 - 1];
			}
		} else if ("fr".equals(this.timeType)) {
			// x heures
			if (minutes == 0) {
				builder = this.hourNumbers[hours];
			}
			// hour + coordinated minutes
			else if (minutes <= 30) {
				builder = this.hourWords[hours] + " " + this.pastWord + " " + this.minuteWords[minutes / 5 - 1];
			} else {
				builder = this.hourWords[hours + 1] + " " + this.toWord + " " + this.minuteWords[minutes / 5 - 1];
			}
		}
		// hour + cardinal minutes
		else if ("ru".equals(this.timeType) || "de".equals(this.timeType) || "zh".equals(this.timeType) || "pl".equals(this.timeType)) {
			// These languages have no past/to wording. For example, 9:15 becomes hourNumbers[9]
			// followed by minuteWords[2].
			builder = minutes == 0 ? this.hourNumbers[hours] : (this.hourNumbers[hours] + " " + this.minuteWords[minutes / 5 - 1]);
		}

		return builder;
	}

	private void broadcastLanguageAvailable(boolean available) {
		Intent intent = new Intent("com.soldario.service.speech.intentfilter.LANGUAGE_AVAILABLE");
		intent.putExtra("LANGUAGE_AVAILABLE", available);
		context.sendBroadcast(intent);
	}

	/**
	 * Language-only, country and variant matches all count as supported; any other engine code
	 * counts as unavailable.
	 */
	private boolean isLanguageAvailable(int availability) {
		return availability == TextToSpeech.LANG_AVAILABLE || availability == TextToSpeech.LANG_COUNTRY_AVAILABLE || availability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
	}

	/**
	 * Any failure yields "", including a lookup made while resources is still null before
	 * setLanguage.
	 */
	private String getStringRes(int resourceId) {
		String str = "";
		try {
			str = this.resources.getString(resourceId).toString();
		} catch (Exception err) {
		}
		return str;
	}

	/**
	 * Resolves the resource by name in packageName. An unknown name gives id 0, getString then
	 * throws, and the method returns "".
	 */
	private String getStringByName(String aString) {
		String str = "";
		try {
			int id = this.resources.getIdentifier(aString, "string", this.packageName);
			str = this.resources.getString(id);
		} catch (Exception err) {
		}
		return str;
	}

	public static boolean isReady() {
		return languageAvailable;
	}

	public static boolean isSpeakerEnabled() {
		return speakerEnabled;
	}

	/**
	 * Copies the app's configuration with the speech locale swapped in, so phrases follow the
	 * chosen speech language rather than the device language.
	 */
	private Resources createLocalizedResources() {
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.locale = this.locale;
		return new Resources(context.getAssets(), null, configuration);
	}

	/**
	 * Must run after resources has been set, because every lookup goes through it.
	 */
	private void loadPhrases() {
		// configuration phrases
		this.startPhrase = getStringRes(R.string.speech_start_monitoring);
		this.resumePhrase = getStringRes(R.string.speech_resume_monitoring);
		this.pausePhrase = getStringRes(R.string.speech_pause_monitoring);
		this.stopPhrase = getStringRes(R.string.speech_stop_monitoring);
		this.timeType = getStringRes(R.string.speech_current_time_type);
		this.noSignalPhrase = getStringRes(R.string.speech_no_gps_signal);
		this.poorSignalPhrase = getStringRes(R.string.speech_poor_gps_signal);
		this.itsWord = getStringRes(R.string.speech_its);
		this.toWord = getStringRes(R.string.speech_to);
		this.pastWord = getStringRes(R.string.speech_past);
		this.timeWord = getStringRes(R.string.speech_time);
		this.lastDetection = getStringRes(R.string.speech_last_detection);
		this.oneHour = getStringRes(R.string.speech_1_hour);
		this.twoToFourHours = getStringRes(R.string.speech_234_hours);
		this.hours = getStringRes(R.string.speech_hours);
		this.oneMinute = getStringRes(R.string.speech_1_minute);
		this.twoToFourMinutes = getStringRes(R.string.speech_234_minutes);
		this.minutes = getStringRes(R.string.speech_minutes);
		this.distance = getStringRes(R.string.speech_distance);
		this.meters = getStringRes(R.string.speech_mt);
		this.yards = getStringRes ( R.string.speech_yd );
		this.kilometers = getStringRes(R.string.speech_km);
		this.miles = getStringRes(R.string.speech_mi);
		this.nauticalMiles = getStringRes(R.string.speech_nm);
		this.metersPerMinute = getStringRes(R.string.speech_mtmin);
		this.yardsPerMinute = getStringRes ( R.string.speech_ydmin );
		this.kilometersPerHour = getStringRes(R.string.speech_kmh);
		this.milesPerHour = getStringRes(R.string.speech_mph);
		this.knots = getStringRes(R.string.speech_kn);
		this.twoToFourMeters = getStringRes(R.string.speech_234_mt);
		this.twoToFourKilometers = getStringRes(R.string.speech_234_km);
		this.twoToFourYards = getStringRes(R.string.speech_234_yd);
		this.twoToFourMiles = getStringRes(R.string.speech_234_mi);
		this.twoToFourNauticalMiles = getStringRes(R.string.speech_234_nm);
		this.twoToFourMetersPerMinute = getStringRes(R.string.speech_234_mtmin);
		this.twoToFourYardsPerMinute = getStringRes(R.string.speech_234_ydmin);
		this.twoToFourKilometersPerHour = getStringRes(R.string.speech_234_kmh);
		this.twoToFourMilesPerHour = getStringRes(R.string.speech_234_mph);
		this.twoToFourKnots = getStringRes(R.string.speech_234_kn);
		this.averageSpeed = getStringRes(R.string.speech_avg_speed);
		this.equalTo = getStringRes(R.string.speech_equal_to);

		// load the hours
		this.hourWords = new String[25];
		for (int i = 0; i < this.hourWords.length; i++) {
			this.hourWords[i] = getStringByName(("speech_hh" + i));
		}

		// load the hour numbers
		this.hourNumbers = new String[25];
		for (int i = 0; i < this.hourNumbers.length; i++) {
			this.hourNumbers[i] = getStringByName(("speech_h" + i));
		}

		// load the minutes
		this.minuteWords = new String[11];
		for (int i = 0; i < this.minuteWords.length; i++) {
			this.minuteWords[i] = getStringByName(("speech_m" + (i * 5 + 5)));
		}
	}

	/**
	 * Returns the engine's raw availability code, which isLanguageAvailable then classifies.
	 */
	public int checkLanguage(Locale locale) {
		return this.tts.isLanguageAvailable(locale);
	}

	/**
	 * Failures are swallowed, so a second call, whose unregister throws, is ignored.
	 */
	public void unregisterPhoneListener() {
		try {
			this.context.unregisterReceiver(this.receiver);
		} catch (Exception err) {
		}
	}

	/**
	 * The beep is queued with QUEUE_ADD before the phrase, so it plays first.
	 */
	public void announceTime(int hours, int minutes) {
		if (isReady()) {
			String msg = buildTimePhrase(hours, minutes);
			if (msg != null) {
				playBeepWithStream(R.raw.beep02, this.packageName);
				speak(msg);
			}
		}
	}

	/**
	 * A true gpsSignal takes precedence and adds the poor-signal phrase. Otherwise a fix adds
	 * distance and average speed, and no fix adds the no-signal phrase. The elapsed time always
	 * comes first, and a null distance counts as 0.
	 */
	public void announceStatus(long startTime, Float totalDistance, Float speed, boolean gpsFix, boolean gpsSignal) {
		float totalDistanceVal = totalDistance == null ? 0f : totalDistance.floatValue();
		String msg = UnitFormat.formatDuration(this.timeWord, this.oneHour, this.twoToFourHours, this.hours, this.oneMinute, this.twoToFourMinutes, this.minutes, startTime);
		if (gpsSignal) {
			msg += " " + this.poorSignalPhrase;
		} else if (gpsFix) {
			msg += (" " + UnitFormat.formatDistanceLabel(this.context, this.distance, this.meters, this.twoToFourMeters, this.kilometers, this.twoToFourKilometers, this.yards, this.twoToFourYards, this.miles, this.twoToFourMiles, this.nauticalMiles, this.twoToFourNauticalMiles, totalDistanceVal) + " " + UnitFormat.formatSpeedLabel(this.context, this.averageSpeed, this.metersPerMinute, this.twoToFourMetersPerMinute, this.yardsPerMinute, this.twoToFourYardsPerMinute, this.equalTo, this.kilometersPerHour, this.twoToFourKilometersPerHour, this.milesPerHour, this.twoToFourMilesPerHour, this.knots, this.twoToFourKnots, speed));
		} else {
			msg += (" " + this.noSignalPhrase);
		}
		speak(msg);
	}

	/**
	 * Speaks the last-detection phrase, then the distance and speed labels; a null distance counts
	 * as 0.
	 */
	public void announceLastDetection(Float totalDistance, Float speed) {
		float totalDistanceVal = totalDistance == null ? 0f : totalDistance.floatValue();
		String msg = this.lastDetection + ". " + UnitFormat.formatDistanceLabel(this.context, this.distance, this.meters, this.twoToFourMeters, this.kilometers, this.twoToFourKilometers, this.yards, this.twoToFourYards, this.miles, this.twoToFourMiles, this.nauticalMiles, this.twoToFourNauticalMiles, totalDistanceVal) + " " + UnitFormat.formatSpeedLabel(this.context, this.averageSpeed, this.metersPerMinute, this.twoToFourMetersPerMinute, this.yardsPerMinute, this.twoToFourYardsPerMinute, this.equalTo, this.kilometersPerHour, this.twoToFourKilometersPerHour, this.milesPerHour, this.twoToFourMilesPerHour, this.knots, this.twoToFourKnots, speed);
		speak(msg);
	}

	/**
	 * Checks support up to four times with a 500 ms sleep after each failure, so it can block the
	 * caller for about two seconds, and an interrupted sleep simply moves on. Phrases are loaded
	 * even when the language is unavailable, but the engine's language and utterance listener are
	 * set only when it is available.
	 */
	public void setLanguage(String language) {
		this.locale = toLocale(language);
		for (int i = 0; i < 4; i++) {
			languageAvailable = isLanguageAvailable(checkLanguage(locale));
			if (languageAvailable) {
				break;
			}

			// give the tts some time to initialize
			try {
				Thread.sleep(500);
			} catch (InterruptedException interErr) {
			}
		}
		broadcastLanguageAvailable(languageAvailable);
		this.resources = createLocalizedResources();
		loadPhrases();
		if (languageAvailable) {
			this.tts.setLanguage(this.locale);
			this.tts.setOnUtteranceCompletedListener(this.utteranceListener);
		}

	}

	/**
	 * Returns false without playing while the engine is speaking; otherwise it queues the beep
	 * behind any pending output.
	 */
	public boolean playBeepIfIdle(int soundResId) {
		return this.tts.isSpeaking() ? false : playBeep(soundResId, TextToSpeech.QUEUE_ADD, this.packageName);
	}

	/**
	 * Each call rebinds the fixed "[beep]" earcon to the given resource before playing it, and
	 * returns true whatever the engine does.
	 */
	public boolean playBeep(int soundResId, int queueMode, String packageName) {
		this.tts.addEarcon("[beep]", packageName, soundResId);
		this.tts.playEarcon("[beep]", queueMode, null);
		return true;
	}

	public boolean playBeepWithStream(int soundResId, String packageName) {
		return playBeep(soundResId, TextToSpeech.QUEUE_ADD, packageName);
	}

	/**
	 * Matching ignores case, and any unlisted code falls back to English (GB), the same locale as
	 * "en".
	 */
	public Locale toLocale(String language) {
		if (language.equalsIgnoreCase("en")) {
			return new Locale("en", "GB");
		}

		if (language.equalsIgnoreCase("de")) {
			return new Locale("de", "DE");
		}

		if (language.equalsIgnoreCase("it")) {
			return new Locale("it", "IT");
		}

		if (language.equalsIgnoreCase("fr")) {
			return new Locale("fr", "FR");
		}

		if (language.equalsIgnoreCase("es")) {
			return new Locale("es", "ES");
		}

		if (language.equalsIgnoreCase("ru")) {
			return new Locale("ru", "RU");
		}

		if (language.equalsIgnoreCase("zh")) {
			return new Locale("zh", "CN");
		}
		if (language.equalsIgnoreCase("pl")) {
			return new Locale("pl", "PL");
		}
		return new Locale("en", "GB");
	}

	public void announceStart() {
		speak(this.startPhrase);
	}

	public void announceResume() {
		speak(this.resumePhrase);
	}

	/**
	 * The conditions run left to right, so audio focus is requested only after every flag passes;
	 * the transient, may-duck request lets other audio lower its volume instead of stopping. Every
	 * utterance carries the same id, "test", to the completion listener. Exceptions are logged,
	 * not thrown.
	 */
	public void speak(String message) {
		try {
			if (this.initialized && this.locale != null && languageAvailable && !suppressed && speakerEnabled && audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
				HashMap<String, String> myHashAlarm = new HashMap<String, String>();
				myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");
		        this.tts.speak(message, TextToSpeech.QUEUE_ADD, myHashAlarm);
			}
		} catch (Exception err) {
			GpsLogger.error("Speech", "E02", "say - " + err.toString());
		}
	}

	public void announcePause() {
		speak(this.pausePhrase);
	}

	/**
	 * Registers the file under the fixed "[audioFile]" earcon at the external mount path plus
	 * fileName, and queues it without the flag and focus checks that speak makes.
	 */
	public boolean playAudioFile(String fileName) {
		this.tts.addEarcon("[audioFile]", (UnitFormat.externalMountPath() + fileName));
		this.tts.playEarcon("[audioFile]", TextToSpeech.QUEUE_ADD, null);
		return true;
	}

	public void announceStop() {
		speak(this.stopPhrase);
	}

	public void announceNoSignal() {
		speak(this.noSignalPhrase);
	}

	/**
	 * The null check matters because the constructor reaches this through loadPreferences before
	 * the engine exists.
	 */
	public void stopSpeaking() {
		try {
			if (this.tts != null) {
				this.tts.stop();
			}
		} catch (Exception err) {
			GpsLogger.error("Speech", "E03", "stop - " + err.toString());
		}
	}

	/**
	 * Clearing instance makes the next getInstance create a fresh manager.
	 */
	public void shutdown() {
		try {
			if (this.tts != null) {
				this.tts.shutdown();
			}
		} catch (Exception err) {
			GpsLogger.error("Speech", "E04", "shutdown - " + err.toString());
		}
		instance = null;
	}

	/**
	 * Reads "speaker" (default true) and "speech_language" (default "en"); disabling the speaker
	 * also stops any current speech.
	 */
	public void loadPreferences() {
		speakerEnabled = preferences.getBoolean("speaker", true);
		language = preferences.getString("speech_language", "en");
		if (!speakerEnabled) {
			stopSpeaking();
		}
	}

	/**
	 * Does nothing until initialized is true; otherwise it rereads the preferences and reapplies
	 * the language, which reloads every phrase.
	 */
	public void refreshLocale() {
		if (initialized) {
			loadPreferences();
			setLanguage(language);
		}
	}

	//utterance completed listener
	public TextToSpeech.OnUtteranceCompletedListener utteranceListener = new UtteranceCompletedListener(this);

	// focus change listener
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

	/**
	 * The utterance, focus and init listeners are created as field initializers, which run before
	 * the constructor body. They therefore exist when the constructor hands initListener to the
	 * engine.
	 */
	public TextToSpeech.OnInitListener initListener = new SpeechInitListener(this);
}
