/*
 * Collects the app's shared constants: string keys for intent extras and stored settings, defaults
 * for many settings, integer codes for panels, pages, widgets and unit systems, map and colour
 * defaults, and three mutable static fields. Every member is static, so code reads them as
 * Prefs.NAME with no instance. A key and its default are tied only by naming, so a new setting
 * needs both added. Several defaults repeat a literal that also exists as a named value constant,
 * and the two copies do not follow each other.
 */
package com.soldario.gps.test.common;

import android.graphics.Color;

import com.soldario.listeners.MapHost;

public class Prefs {
	// CONSTANTS ////////////////////////////////////////////////////////////////////////////////////
	
	public final static boolean DEFAULT_MAP_AUTOCENTER = true;

	/**
	 * Each string here names an intent extra; sender and receiver meet on the text, not the
	 * constant name, so editing a value breaks readers built for the old text.
	 */
	public final static String INTENT_CHOICE = "intent_choice";
	public final static String INTENT_CHOICE_SHOW_WAYPOINT = "choice_show_waypoint";
	public final static String INTENT_CHOICE_SHOW_ACTIVITY = "choice_show_activity";
	public final static String INTENT_SHOW_COMPASS = "intent_show_compass";
	public final static String INTENT_ACTIVITY_ID    = "intent_activity_id";
	public final static String INTENT_ACTIVITY_COLOR = "intent_activity_color";

	public final static String INTENT_VMG_DISTANCE = "intent_vmg_distance";
	public final static String INTENT_VMG_BEARING  = "intent_vmg_bearing";
	public final static String INTENT_VMG_SPEED  = "intent_vmg_speed";
	public final static String INTENT_VMG_DIRECTION = "intent_vmg_direction";

	/**
	 * ProximityAlert's receiver reads these three from the GPS location broadcast, latitude and
	 * longitude as doubles and the level as an int; only level 1 leads to a proximity check.
	 */
	public final static String INTENT_GPS_LEVEL = "gps_level";
	public final static String INTENT_LATITUDE = "latitude";
	public final static String INTENT_LONGITUDE = "longitude";
	/**
	 * In this code E6 coordinates are degrees times one million, as ProximityAlert divides bean
	 * values by 1E6; 45.123456 degrees is 45123456.
	 */
	public final static String INTENT_LATITUDE_E6 = "latitude_e6";
	public final static String INTENT_LONGITUDE_E6 = "longitude_e6";
	public final static String INTENT_ALTITUDE = "altitude";
	public final static String MOVED_LATITUDE_E6 = "moved_latitude_e6";
	public final static String MOVED_LONGITUDE_E6 = "moved_longitude_e6";

	/**
	 * Coordinate format codes; DEFAULT_PREFS_COORDINATES_UNITS and DEFAULT_COORDINATES_UNITS
	 * repeat the "DM" literal instead of referring to COORDS_DM, so changing this one leaves them
	 * unchanged.
	 */
	public final static String COORDS_D = "D";
	public final static String COORDS_DM = "DM";
	public final static String COORDS_DMS = "DMS";
	public final static String COORDS_LOC3 = "LOC3";
	public final static String COORDS_LOC6 = "LOC6";
	public final static String COORDS_MGRS = "MGRS";
	public final static String COORDS_UTM = "UTM";
	public final static String ACCURACY = "accuracy";

	public final static String KEEP_SCREEN_ON = "keepScreenOn";
	public final static String SHOW_AGAIN_DISTANCEPATH = "show_again_distancepath";

	/**
	 * Keys for user settings, most paired by name with a DEFAULT_PREFS_ value below; the key text,
	 * which can differ in spelling from the constant name, is what identifies the entry.
	 */
	public final static String PREFS_SPEED_DISTANCE_UNITS      = "speeddistance_units_preference"     ;
	public final static String PREFS_ALTITUDE_UNITS            = "altitude_units_preference"          ;
	public final static String PREFS_ACCURACY_UNITS            = "accuracy_units_preference"          ;
	public final static String PREFS_AREA_UNITS                = "area_units_preference"          ;
	public final static String PREFS_COORDINATES_UNITS         = "coordinates_units_preference"       ;
	public final static String PREFS_CURTIME_UNITS             = "curtime_units_preference"           ;
	public final static String PREFS_BACKGROUND                = "background"                          ;
	public final static String PREFS_LANGUAGE                  = "language"                           ;
	public final static String PREFS_SPEECH_LANGUAGE           = "speech_language"                    ;
	public final static String PREFS_FILE_DIALOG_AUDIO_FILE    = "fileD_dalog_audio_file"             ;
	public final static String PREFS_INTERVAL_SPEECH_CURRENT_TIME = "intervalSpeechCurrentTime_preference"    ;
	public final static String PREFS_ADJUST_ALTITUDE           = "adjustAltitude"                     ;
	public final static String PREFS_USE_PRESSURE_SENSOR       = "use_pressure_sensor"                ;
	public final static String PREFS_NO_GPS_SIGNAL_ACOUSTIC    = "noGPSsignalAcoustic"                ;
	public final static String PREFS_NO_GPS_SIGNAL_VOICE       = "noGPSsignalVoice"                   ;
	public final static String PREFS_SHOW_STATUSBAR            = "showStatusbar"                      ;
	public final static String PREFS_SHOW_NOTIFICATION         = "showNotification"                   ;
	public final static String PREFS_KEEP_SERVICE_ALIVE        = "keep_service_alive"                 ;
	public final static String PREFS_SPEECH_INTERVAL           = "speechinterval_preference"          ;
	public final static String ENABLED_CURRENT_TIME_SPEECH     = "enabledcurrenttimespeech"           ;
	public final static String PREFS_AGPS                      = "agps"                               ;
	public final static String PREFS_AGPS_RESET                = "agps_reset_extra_data"              ;
	public final static String PREFS_SIZE_MARKERS              = "size_markers"                       ;
	public final static String PREFS_START_MONITORING          = "startmonitoring_preference"         ;
	public final static String PREFS_DATUM                     = "datum"                              ;
	public final static String PREFS_PATH_AREA                 = "path_area"                          ;
	/**
	 * Their defaults are DEFAULT_WAYPOINT_RADIUS and DEFAULT_WAYPOINT_MINUTE_GAP, which do not
	 * follow the DEFAULT_PREFS_ naming used for the other keys.
	 */
	public final static String PREFS_WAYPOINT_SPEECH_RADIUS    = "waypoint_speech_radius"             ;
	public final static String PREFS_WAYPOINT_MINUTE_GAP       = "waypoint_minute_gap"                ;
	public final static String PREFS_SCREEN_ORIENTATION        = "screen_orientation"                 ;

	/**
	 * Keys with the STOR_ prefix; several have a DEFAULT_STOR_ partner further down, e.g.
	 * STOR_CROSSHAIR with DEFAULT_STOR_CROSSHAIR.
	 */
	public final static String STOR_SHOW_AGAIN             = "show_again"                         ;
	public final static String STOR_CROSSHAIR              = "crosshair"                          ;
	public final static String STOR_SPEAKER                = "speaker"                            ;
	public final static String STOR_FIRST_TIME             = "first_time"                         ;
	public final static String STOR_LAST_ACTIVITY_ID       = "last_activity_id"                   ;
	public final static String STOR_EXTERNAL_ACTIVITY_ID   = "external_activity_id"               ;
	public final static String STOR_LIST_VIEW_CHOICE       = "list_view_choice"                   ;
	public final static String STOR_RECORDING_ACTIVITY_ID  = "recording_activity_id"              ;
	public final static String STOR_ROTATE_MAP             = "rotate_map"                         ;
	public final static String STOR_SKY_COMPASS            = "sky_compass"                        ;
	public final static String STOR_MARKER_COUNTER         = "marker_counter"                     ;
	public final static String STOR_SKY_WIDGET             = "sky_widget"                         ;
	public final static String STOR_ELAPSED_DISTANCE       = "elapsed_distance"                   ;
	public final static String STOR_ELAPSED_TIME_MILLIS    = "elapsed_time_millis"                ;
	public final static String STOR_AVERAGE_SPEED          = "average_speed"                      ;
	public final static String STOR_MAX_SPEED              = "max_speed"                          ;
	public final static String STOR_UNSUPPORTED_SPEECH_LANGUAGE = "unsupported_speech_language"   ;
	public final static String STOR_PANEL_0 = "navigation_panel_0"                                 ;
	public final static String STOR_PANEL_1 = "navigation_panel_1"                                 ;
	public final static String STOR_PANEL_2 = "navigation_panel_2"                                 ;
	public final static String STOR_PANEL_3 = "navigation_panel_3"                                 ;
	/**
	 * The array order matches the _0 to _3 suffixes, so index i gives the key of panel i. Final
	 * fixes only the reference; elements can still be reassigned.
	 */
	public final static String[] STOR_PANELS = { STOR_PANEL_0,STOR_PANEL_1,STOR_PANEL_2,STOR_PANEL_3};
	/**
	 * One default per key of STOR_PANELS by position, so the two arrays must keep the same length
	 * of four; each value lies within the 0 to 8 range of the PANEL_ codes.
	 */
	public final static int[]   DEFAULT_STOR_PANELS = {6,1,0,4}                                    ;

	public final static float  DEFAULT_PREFS_ACCURACY_ERROR   = 20    ;
	/**
	 * Equals WAYPOINT_SPEECH_ON; ProximityWaypoints keeps only points whose speech value is 1.
	 */
	public final static int    DEFAULT_WAYPOINT_SPEECH        = 1     ;
	/**
	 * If passed to ProximityAlert as its radius, it is compared with Location.distanceTo, which
	 * gives meters.
	 */
	public final static float  DEFAULT_WAYPOINT_RADIUS        = 50    ;
	/**
	 * ProximityAlert's constructor takes the gap in minutes and turns 10 into 10*60*1000 = 600000
	 * ms.
	 */
	public final static int    DEFAULT_WAYPOINT_MINUTE_GAP    = 10    ;
	public final static String   DEFAULT_PREFS_BACKGROUND      = "cls01";
	public final static String DEFAULT_PREFS_LANGUAGE          = "en"  ;
	public final static String DEFAULT_PREFS_SPEECH_LANGUAGE   = "en"  ;
	public final static String DEFAULT_PREFS_COORDINATES_UNITS = "DM"  ;
	public final static String DEFAULT_COORDINATES_UNITS       = "DM"  ;
	/**
	 * These "met" defaults repeat the literal of METRIC rather than referring to it, as the "en"
	 * language defaults do with VALUE_LANGUAGE_ENGLISH and "H24" with VALUE_TIME_H24.
	 */
	public final static String DEFAULT_PREFS_AREA_UNITS        = "met" ;
	public final static String DEFAULT_PREFS_SPEED_DISTANCE_UNITS      = "met"                     ;
	public final static String DEFAULT_PREFS_ALTITUDE_UNITS            = "met"                     ;
	public final static String DEFAULT_PREFS_ACCURACY_UNITS            = "met"                     ;
	public final static String DEFAULT_PREFS_CURTIME_UNITS             = "H24"                     ;
	/**
	 * This and DEFAULT_PREFS_SPEECH_INTERVAL are numeric values held as Strings, so code wanting a
	 * number must parse them.
	 */
	public final static String DEFAULT_PREFS_INTERVAL_SPEECH_CURRENT_TIME = "5"                     ;
	public final static boolean DEFAULT_PREFS_ADJUST_ALTITUDE          = true                     ;
	public final static boolean DEFAULT_PREFS_USE_PRESSURE_SENSOR      = true                     ;
	public final static boolean DEFAULT_PREFS_NO_GPS_SIGNAL_ACOUSTIC   = true                     ;
	public final static boolean DEFAULT_PREFS_NO_GPS_SIGNAL_VOICE      = true                     ;
	public final static boolean DEFAULT_PREFS_SHOW_STATUSBAR           = true                     ;
	public final static boolean DEFAULT_PREFS_SHOW_NOTIFICATION        = true                     ;
	public final static boolean DEFAULT_PREFS_KEEP_SERVICE_ALIVE       = true                     ;
	public final static String DEFAULT_PREFS_SPEECH_INTERVAL          = "1"                       ;
	public final static boolean DEFAULT_PREFS_AGPS                     = true                     ;
	public final static boolean DEFAULT_PREFS_AGPS_RESET               = false                    ;
	public final static boolean DEFAULT_PREFS_SIZE_MARKERS             = true                     ;
	/**
	 * Same text as VALUE_MONITORING_ALWAYS, held as a separate literal.
	 */
	public final static String DEFAULT_PREFS_STARTMONITORING          = "always"                  ;
	public final static String DEFAULT_PREFS_DATUM                     = "WGE"                    ;
	public final static boolean DEFAULT_PREFS_PATH_AREA                = false                    ;
	/**
	 * "*" matches none of the four SCREEN_ORIENTATION_ codes below.
	 */
	public final static String DEFAULT_PREFS_SCREEN_ORIENTATION        = "*"                      ;

	/**
	 * Android packs colours as ARGB ints, so the leading FF byte makes each of these four fully
	 * opaque.
	 */
	public final static int DEFAULT_PATH_COLOR = 0xFF0000FF;
	public final static int PATH_DISTANCE_STICK_COLOR = 0xFF000000;
	public final static int PATH_DISTANCE_BOX_COLOR = 0xFF444444;
	public final static int PATH_DISTANCE_TEXT_COLOR = 0xFFFFFFFF;
	/**
	 * The cast is needed because 4.5 is a double literal that Java will not assign to a float
	 * without one; 4.5 converts exactly.
	 */
	public final static float FLAG_SIZE_DIVIDER = (float)4.5;
	public static final String PATH_DISTANCE_TYPE = "path_distance_type";
	public static final String PATH_DISTANCE      = "path_distance";

	public static final int  DEFAULT_ZOOM_LEVEL  = 16          ;
	public static final float DEFAULT_ACCURACY     = -9999       ;
	public static final double DEFAULT_ALTITUDE_PS  = -9999       ;
	public static final float DEFAULT_AVG_SPEED    = -9999       ;
	public static final float DEFAULT_BEARING      = -9999       ;
	public static final float DEFAULT_DISTANCE     = -9999       ;
	public static final int   DEFAULT_ALTITUDE_E1  = -9999       ;
	/**
	 * Defined from DEFAULT_ALTITUDE_PS, so both change together.
	 */
	public static final double   DEFAULT_ALTITUDE_GPS = DEFAULT_ALTITUDE_PS     ;
	public static final float DEFAULT_MAX_SPEED    = -9999       ;
	public static final float  DEFAULT_SPEED        = -9999       ;
	public static final int   DEFAULT_LAT_LON_E6   = -9999       ;
	/**
	 * ProximityAlert falls back to this when a broadcast lacks latitude or longitude; -9999 lies
	 * outside the valid range of both (-90 to 90 and -180 to 180 degrees).
	 */
	public static final double   DEFAULT_LAT_LON      = -9999       ;
	/**
	 * Read from row 3, column 0 of MapHost.tileSourceNames when Prefs is first initialised, so
	 * that array needs at least four rows with a first entry each, or class initialisation fails.
	 */
	public static final String DEFAULT_MAP_TYPE = MapHost.tileSourceNames[3][0];
	public static final String ROTATE_MAP_TYPE_AUTO = "AUTO";
	public static final String ROTATE_MAP_TYPE_COM = "COM";
	public static final String ROTATE_MAP_TYPE_GPS = "GPS";
	/**
	 * Refers to ROTATE_MAP_TYPE_AUTO instead of copying "AUTO", so it follows any change there.
	 */
	public static final String DEFAULT_ROTATE_MAP_TYPE = ROTATE_MAP_TYPE_AUTO;
	public static final boolean DEFAULT_STOR_FIRST_TIME  = true        ;
	public static final boolean DEFAULT_STOR_CROSSHAIR = true      ;
	public static final boolean DEFAULT_STOR_SPEAKER   = true      ;
	public static final boolean DEFAULT_STOR_ROTATE_MAP  = false       ;
	/**
	 * These zeros equal SKY_COMPASS_DAY, SKY_WIDGET_SKYSAT and LIST_VIEW_POINTS, held as literals
	 * rather than references to those constants.
	 */
	public static final int DEFAULT_STOR_SKY_COMPASS = 0         ;
	public static final int DEFAULT_STOR_SKY_WIDGET  = 0         ;
	public static final int DEFAULT_STOR_LIST_VIEW_CHOICE  = 0         ;
	public static final long DEFAULT_ELAPS_TIME_MILLIS = 0;
	/**
	 * speechLanguages lists eight codes, all found in languages, which adds "hr", "ar" and "fa";
	 * both arrays are final references with writable elements.
	 */
	public final static String[] languages = {"en","de","es","fr","hr","it","pl","ru","zh","ar","fa"};
	public final static String[] speechLanguages = {"en","de","es","fr","it","pl","ru","zh"};

	/**
	 * FULL_SCREEN_ and PANEL_ codes share the values 0 to 5, so a stored number alone does not
	 * tell which set it belongs to; PANEL_ runs on to 8.
	 */
	public final static int FULL_SCREEN_SPEED = 0;
	public final static int FULL_SCREEN_ELAPSTIME = 1;
	public final static int FULL_SCREEN_CURTIME = 2;
	public final static int FULL_SCREEN_BEARING = 3;
	public final static int FULL_SCREEN_DISTANCE = 4;
	public final static int FULL_SCREEN_ALTITUDE = 5;
	public final static int PANEL_BEARING  = 0;
	public final static int PANEL_SPEED  = 1;
	public final static int PANEL_AVG_SPEED = 2;
	public final static int PANEL_MAX_SPEED = 3;
	public final static int PANEL_DISTANCE = 4;
	public final static int PANEL_ELAPSTIME = 5;
	public final static int PANEL_CURTIME = 6;
	public final static int PANEL_ALTITUDE = 7;
	public final static int PANEL_COMPASS = 8;
	public final static String SCREEN_ORIENTATION_LAND = "LAND";
	public final static String SCREEN_ORIENTATION_REVL = "REVL";
	public final static String SCREEN_ORIENTATION_PORT = "PORT";
	public final static String SCREEN_ORIENTATION_REVP = "REVP";
	/**
	 * Unit system codes; "met" is also the literal in the DEFAULT_PREFS_ unit defaults above.
	 */
	public final static String METRIC = "met";
	public final static String IMPERIAL = "imp";
	public final static String NAUTICAL = "nau";

	public final static String VALUE_TIME_H24                 = "H24" ;
	public final static String VALUE_LANGUAGE_ENGLISH  = "en"  ;
	public final static String VALUE_LANGUAGE_RUSSIAN  = "ru"  ;
	public final static String VALUE_LANGUAGE_POLISH   = "pl"  ;
	public final static String VALUE_LANGUAGE_ITALIAN   = "it"  ;
	public final static String VALUE_LANGUAGE_GERMAN   = "de"  ;
	public final static String VALUE_LANGUAGE_FRENCH   = "fr"  ;
	public final static String VALUE_LANGUAGE_SPANISH  = "es"  ;
	public final static String VALUE_LANGUAGE_CHINESE  = "zh"  ;
	public final static String VALUE_LANGUAGE_ARABIC  = "ar"  ;
	public final static String VALUE_LANGUAGE_FARSI  = "fa"  ;
	public final static String VALUE_MONITORING_ALWAYS         = "always"              ;
	/**
	 * ProximityWaypoints tests speech against the literal 1, not WAYPOINT_SPEECH_ON, so changing
	 * this value alone changes nothing there.
	 */
	public final static int WAYPOINT_SPEECH_OFF = 0;
	public final static int WAYPOINT_SPEECH_ON = 1;

	public final static int SKY_WIDGET_SKYSAT = 0;
	public final static int SKY_WIDGET_COMPASS = 1;
	public final static int SKY_COMPASS_DAY = 0;
	public final static int SKY_COMPASS_NIGHT = 1;

	/**
	 * Page codes run 0 to 5; LAST_PAGE below is a string key, not one of these codes.
	 */
	public static final int LAST_PAGE_SKY       = 0;
	public static final int LAST_PAGE_HISTOGRAM = 1;
	public static final int LAST_PAGE_NAVIGATION = 2;
	public static final int LAST_PAGE_SHOWMAP   = 3;
	public static final int LAST_PAGE_MARKER    = 4;
	public static final int LAST_PAGE_FS_NAVIGATION = 5;
	public static final int LIST_VIEW_POINTS = 0;
	public static final int LIST_VIEW_ACTIVITIES = 1;
	public final static String LAST_PAGE = "last_page";

	public final static String HELP_COMPASS = "help_compass";
	public final static String HELP_MARKER = "help_marker";
	public final static String HELP_NAV_PANELS = "help_nav_panels";
	public final static String HELP_WAYPOINT_ALERT = "help_waypoint_alert";

	/**
	 * Their defaults are DEFAULT_ROTATE_MAP_TYPE, DEFAULT_MAP_TYPE and DEFAULT_ZOOM_LEVEL above.
	 */
	public static final String ROTATE_MAP_TYPE = "map_rotation";
	public static final String MAP_TYPE = "map_type";
	public static final String ZOOM_LEVEL = "zoom_level";

	public final static String MAP_AUTOCENTER              = "map_autocenter"                     ;
	
	/**
	 * Unlike the rest, these three are plain mutable statics, shared by all code in the process
	 * for as long as the class stays loaded.
	 */
	public static boolean hasSplashScreen = false;
	public static boolean splashScreenShown = false;
	public static int splashScreenID = -1;

	/**
	 * Ten colours; Color.rgb and the named Color constants all give fully opaque values.
	 */
	public static final int[] oldColors = {
			Color.RED,
			Color.rgb(255,128,0),
			Color.YELLOW,
			Color.GREEN,
			Color.CYAN,
			Color.BLUE,
			Color.rgb(128,0,255),
			Color.rgb(255,0,128),
			Color.GRAY,
			Color.WHITE};
}
