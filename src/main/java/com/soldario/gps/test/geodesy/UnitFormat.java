/*
 * Turns raw GPS readings into display strings. It takes meters, meters per second, degrees and
 * milliseconds, and applies the unit choices stored in the default SharedPreferences; it also
 * reads and writes a few of those preferences. Each number formatter has a unit partner that reads
 * the same preference key with the same thresholds, so a number and its unit stay in step only
 * while both change together: formatDistance/distanceUnit, formatArea/areaUnit,
 * formatSpeedValue/speedUnit, formatAltitude/altitudeUnit and formatAccuracy/accuracyUnit. Many
 * formatters treat -9999 as a missing reading. Label builders join these results with words
 * supplied by the caller, choosing a separate form when a number ends in 2, 3 or 4. The remaining
 * helpers style toasts, set edition flags from the package name, split color channels and read
 * package info.
 */
package com.soldario.gps.test.geodesy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.gps.test.common.Prefs;
import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.ui.BaseGpsActivity;
import com.soldario.utilities.GpsLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static members and no fields of its own; every preference read goes through
 * PreferenceManager.getDefaultSharedPreferences, so each result follows the settings stored at
 * call time.
 */
public class UnitFormat {


        /**
         * Masks bits 16 to 23 and shifts them down. The cast to byte turns channel values 128 to
         * 255 negative, so callers mask with 0xFF again, as toArgbHex does.
         */
        public static byte redChannel(int color) {
            return (byte) ((color & 0xFF0000) >> 16);
        }

        /**
         * Keeps the low 24 RGB bits and places alpha in the top byte; for example
         * withAlpha(0x00FF00, 0x80) gives 0x8000FF00. An alpha from 0 to 255 fits that byte
         * exactly.
         */
        public static int withAlpha(int color, int alpha) {
            return (color & 0xFFFFFF) | (alpha << 24);
        }

        /**
         * The int cast applies to the whole-hour count before the remainder by 24, and no
         * time-zone offset is applied; 90,000,000 ms is 25 hours and gives 1.
         */
        public static int hourOfDay(long timeMs) {
            return (int) (timeMs / 3600000) % 24;
        }

        /**
         * Only null becomes 0f; every other value, the -9999 marker included, passes through
         * unchanged.
         */
        public static Float nonNullOrZero(Float s) {
            return orDefault(s, 0f);
        }

        public static Float orDefault(Float s, Float v) {
            return s != null ? s : v;
        }

        /**
         * Input is in square meters and any negative value yields "---". The number of decimals
         * shrinks as the value grows, so the output keeps roughly five significant digits.
         * Switches to a larger unit at the same point where areaUnit does.
         */
        public static String formatArea(Context context, double area) {
            String retval = "---";

            if (area < 0.0) {
                return retval;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("area_units_preference", "met");

            if (cat.equals("met")) {
                // Up to 200000 m² prints whole square meters; above that the value is divided by
                // 1,000,000 into km². For example 250,000 m² gives "0.2500" and 5,000,000 m² gives
                // "5.0000".
                if (area <= 200000) {
                    DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                    retval = df.format(area);      // square meters
                } else if (area < 10000000) {
                    DecimalFormat df = new DecimalFormat("0.0000", dotDecimalSymbols());
                    retval = df.format(area / 1000000);  // square kilometers
                } else if (area < 100000000) {
                    DecimalFormat df = new DecimalFormat("#0.000", dotDecimalSymbols());
                    retval = df.format(area / 1000000);  // square kilometers
                } else if (area < 1000000000) {
                    DecimalFormat df = new DecimalFormat("##0.00", dotDecimalSymbols());
                    retval = df.format(area / 1000000);  // square kilometers
                } else if (area < 10000000000L) {
                    DecimalFormat df = new DecimalFormat("###0.0", dotDecimalSymbols());
                    retval = df.format(area / 1000000);  // square kilometers
                } else {
                    DecimalFormat df = new DecimalFormat("####0", dotDecimalSymbols());
                    retval = df.format(area / 1000000);  // square kilometers
                }
            } else if (cat.equals("imp")) {
                // 1.19599005 is square yards per square meter and 0.386102159 is square miles per
                // square kilometer. For example 1,000,000 m² is 1,195,990 yd², above the 200000
                // limit, so it prints 0.3861 mi².
                double areaYds2 = area * 1.19599005;
                double areaMis2 = area * 0.386102159 / 1000000;
                if (areaYds2 <= 200000) {
                    DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                    retval = df.format(areaYds2);                    // Square yards
                } else if (areaMis2 < 10) {
                    DecimalFormat df = new DecimalFormat("0.0000", dotDecimalSymbols());
                    retval = df.format(areaMis2);                      // Square miles
                } else if (areaMis2 < 100) {
                    DecimalFormat df = new DecimalFormat("#0.000", dotDecimalSymbols());
                    retval = df.format(areaMis2);                      // Square miles
                } else if (areaMis2 < 1000) {
                    DecimalFormat df = new DecimalFormat("##0.00", dotDecimalSymbols());
                    retval = df.format(areaMis2);                      // Square miles
                } else if (areaMis2 < 10000) {
                    DecimalFormat df = new DecimalFormat("###0.0", dotDecimalSymbols());
                    retval = df.format(areaMis2);                      // Square miles
                } else {
                    DecimalFormat df = new DecimalFormat("####0", dotDecimalSymbols());
                    retval = df.format(areaMis2);                      // Square miles
                }

            } else {
                // An unknown area preference keeps the "---" placeholder; areaUnit returns an
                // empty unit for the same case.
                retval = "---";
            }
            return retval;
        }

        /**
         * If either coordinate holds the -9999 marker, the whole result is empty rather than a
         * half-formatted pair. A null separator falls back to a single space between latitude and
         * longitude.
         */
        public static String formatLatLon(Context context, double latitude, double longitude, String separator) {

            if ((latitude != -9999.0) && (longitude != -9999.0)) {
                return formatLatitude(context, latitude) + (separator == null ? " " : separator) + formatLongitude(context, longitude);
            } else {
                return "";
            }
        }

        /**
         * Format must be "D", "DM" or "DMS"; any other value, like the -9999 marker, returns an
         * empty string. The magnitude is formatted from the absolute value, and the hemisphere
         * letter comes from the sign, with zero counting as N.
         */
        public static String formatLatAngle(Context context, double latitude, String format) {
            String retval = "";
            if (latitude == -9999.0) {
                return retval;
            }
            double abslat = Math.abs(latitude);

            if (format.equals("D")) {
                DecimalFormat df = new DecimalFormat("00.000000", dotDecimalSymbols());
                retval = df.format(abslat) + "\u00B0" + (latitude >= 0 ? "N" : "S");
            } else if (format.equals("DM")) {
                DecimalFormat df1 = new DecimalFormat("00");
                DecimalFormat df2 = new DecimalFormat("00.0000", dotDecimalSymbols());

                // For -33.8688: the whole degrees are 33 and the minutes are 0.8688 × 60 = 52.128,
                // printed as "33°52.1280'S".
                int lata = (int) abslat;
                float latb = (float) ((abslat - lata) * 60.0);
                retval = df1.format(Math.abs(lata)) + "\u00B0" + df2.format(latb) + "'" + (latitude >= 0 ? "N" : "S");
            } else if (format.equals("DMS")) {
                DecimalFormat df1 = new DecimalFormat("00");
                DecimalFormat df2 = new DecimalFormat("00", dotDecimalSymbols());
                DecimalFormat df3 = new DecimalFormat("00.000", dotDecimalSymbols());

                int lata = (int) abslat;
                // Whole minutes are truncated and the remainder becomes seconds: 33.8688 gives
                // 33°, 52' and about 7.68 seconds, printed as "33°52'07.680\"S".
                int latb = (int) ((abslat - lata) * 60.0);
                float latc = (float) ((((abslat - lata) * 60.0) - latb) * 60.0);
                retval = df1.format(Math.abs(lata)) + "\u00B0" + df2.format(latb) + "'" + df3.format(latc) + "\"" + (latitude >= 0 ? "N" : "S");
            }
            return retval;
        }

        public static String formatDegrees(Context context, float degrees) {
            return formatDegreesPadded(context, degrees, 0);
        }

        /**
         * A -9999 reading shows the label_na resource string. Length 0 disables padding; otherwise
         * padToWidthLeft right-aligns the number to that width but never shortens it. For example,
         * 5 with length 3 gives "  5°".
         */
        public static String formatDegreesPadded(Context context, float degrees, int length) {
            if (degrees == -9999) {
                return context.getResources().getString(R.string.label_na);
            }

            if (length == 0) {
                // The int cast truncates toward zero, so 359.7 becomes "359°".
                return ((int) degrees) + "\u00B0";
            }

            return padToWidthLeft(((int) degrees) + "", length) + "\u00B0";
        }

        public static String formatSpeed(Context context, Float s) {
            return formatSpeedValue(context, s, false);
        }

        /**
         * The factors 3.6 (km/h), 2.2369363 (mi/h) and 1.9438444 (knots) show that the input is
         * meters per second. A null or -9999 speed gives label_na. isPace picks a per-minute rate
         * instead of a per-hour one for metric and imperial only.
         */
        public static String formatSpeedValue(Context context, Float s, boolean isPace) {
            String retval;

            if (s == null || s == -9999) {
                retval = context.getResources().getString(R.string.label_na);
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String cat = prefs.getString("speeddistance_units_preference", "met");

                // Zero is caught before any unit conversion, so it prints as a bare "0" in every
                // unit system.
                if (s == 0) {
                    retval = "0";

                } else if (cat.equals("met") && isPace == false) {
                    // Convert to km/h
                    s = s * 3.6f;
                    // Below 100 one decimal is shown, and from 100 upward whole numbers: 10 m/s
                    // becomes "36.0" and 30 m/s becomes "108".
                    if (s < 100) {
                        DecimalFormat df = new DecimalFormat("#0.0", dotDecimalSymbols());
                        retval = df.format(s);  // kilometers per hour
                    } else {
                        DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                        retval = df.format(s);  // kilometers per hour
                    }
                } else if (cat.equals("met") && isPace == true) {
                    // Convert to mts/min
                    s = s * 60.0f;
                    // Multiplying by 60 turns meters per second into meters per minute; 2 m/s
                    // gives "120".
                    DecimalFormat df = new DecimalFormat("###0", dotDecimalSymbols());
                    retval = df.format(s);  // meters per min

                } else if (cat.equals("imp") && isPace == false) {
                    // Convert to mi/h
                    s = s * 2.2369363f;
                    if (s < 100) {
                        DecimalFormat df = new DecimalFormat("#0.0", dotDecimalSymbols());
                        retval = df.format(s);    // miles per hour
                    } else {
                        DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                        retval = df.format(s);    // miles per hour
                    }
                } else if (cat.equals("imp") && isPace == true) {
                    // Convert to yd/min
                    s = s * 65.6168f;
                    // 65.6168 is 60 divided by 0.9144 meters per yard, which turns m/s into yards
                    // per minute.
                    DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                    retval = df.format(s);  // yards per min

                } else if (cat.equals("nau")) {
                    // Convert to Knots
                    s = s * 1.9438444f;
                    // The nautical branch ignores isPace, so a pace request in this system still
                    // returns knots.
                    if (s < 100) {
                        DecimalFormat df = new DecimalFormat("#0.0", dotDecimalSymbols());
                        retval = df.format(s);  // Knots
                    } else {
                        DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                        retval = df.format(s);  // Knots
                    }
                } else {
                    // A preference value outside met, imp and nau prints the raw input with one
                    // decimal and no conversion.
                    DecimalFormat df = new DecimalFormat("##0.0", dotDecimalSymbols());
                    retval = df.format(s);
                }
            }
            return retval;
        }

        /**
         * Input is in milliseconds, with -1 or null giving "---". Seconds are truncated. 3,725,000
         * ms becomes 3725 s, which splits into h=1, m=2, sec=5.
         */
        public static String formatElapsedTime(Context context, Long s) {
            if (s == null || s == -1) {
                return "---";
            }

            long elapsed = s / 1000;

            int h = (int) (elapsed / 3600);
            int m = (int) ((elapsed - h * 3600L) / 60);
            int sec = (int) (elapsed - h * 3600L - m * 60L);

            // Under an hour the minutes are not zero-padded: 65,000 ms gives "1:05", while
            // 3,725,000 ms takes the other branch and gives "1:02:05".
            if (h == 0) {
                return m + ":" + (sec < 10 ? "0" : "") + sec;
            } else {
                return h + ":" + (m < 10 ? "0" : "") + m + ":" + (sec < 10 ? "0" : "") + sec;
            }
        }

        /**
         * Builds "caption: quantity word." from formatDistance and distanceUnit. For each unit the
         * caller passes a normal word and a word for numbers whose last character is 2, 3 or 4.
         */
        public static String formatDistanceLabel(
                Context context, String caption,
                String meters, String twoToFourMeters,
                String kilometers, String twoToFourKilometers,
                String yards, String twoToFourYards,
                String miles, String twoToFourMiles,
                String nauticalMiles, String twoToFourNauticalMiles,
                float distance) {

            // A missing distance is shown as 0, which formatDistance prints as "0"; in the metric
            // system distanceUnit then picks "m".
            if (distance == -9999) {
                distance = 0;
            }
            String quantity = formatDistance(context, distance);
            String type = distanceUnit(context, distance);
            String lbl = caption + ": " + quantity + " ";

            // Only the last printed character counts, so decimals matter: 2300 m prints "2.30" and
            // uses the kilometers word, while 1234 m prints "1.23" and uses the twoToFour word.
            int l = quantity.length();
            boolean endsIn234 = false;
            if (quantity.substring(l - 1).equals("2") ||
                    quantity.substring(l - 1).equals("3") ||
                    quantity.substring(l - 1).equals("4")) {
                endsIn234 = true;
            }

            // The unit strings compared here must match those returned by distanceUnit. A unit
            // outside these five adds no word, leaving the trailing space before the period.
            if (type.equals("m")) {
                lbl += endsIn234 ? twoToFourMeters : meters;
            } else if (type.equals("km")) {
                lbl += endsIn234 ? twoToFourKilometers : kilometers;
            } else if (type.equals("yd")) {
                lbl += endsIn234 ? twoToFourYards : yards;
            } else if (type.equals("mi")) {
                lbl += endsIn234 ? twoToFourMiles : miles;
            } else if (type.equals("nm")) {
                lbl += endsIn234 ? twoToFourNauticalMiles : nauticalMiles;
            }

            return lbl + ".";
        }

        /**
         * Joins an optional pace part and a speed part, separated by equalTo. A null speed counts
         * as 0, which omits the pace part and prints a speed of "0". In metric, 2 m/s gives
         * "caption: 120 metersPerMinute equalTo 7.2 twoToFourKilometersPerHour."
         */
        public static String formatSpeedLabel(
                Context context, String caption,
                String metersPerMinute, String twoToFourMetersPerMinute,
                String yardsPerMinute, String twoToFourYardsPerMinute,
                String equalTo,
                String kilometersPerHour, String twoToFourKilometersPerHour,
                String milesPerHour, String twoToFourMilesPerHour,
                String knots, String twoToFourKnots,
                Float s) {

            float speed = (s == null) ? 0f : s;
            String quantityPace = formatSpeedValue(context, speed, true);   // true: get Pace
            String quantitySpeed = formatSpeedValue(context, speed, false);
            String typePace = speedUnit(context, true); // true: get Pace
            String typeSpeed = speedUnit(context, false); // false: get speed
            String lbl = caption + ": ";

            int l = quantityPace.length();
            boolean endsIn234 = false;
            // No pace is shown for knots. speedUnit also returns "kn" for pace in the nautical
            // system, so typePace would match neither branch below.
            if (speed > 0 && !typeSpeed.equals("kn")) {
                if (quantityPace.substring(l - 1).equals("2") ||
                        quantityPace.substring(l - 1).equals("3") ||
                        quantityPace.substring(l - 1).equals("4")) {
                    endsIn234 = true;
                }

                lbl += quantityPace + " ";

                if (typePace.equals("mt/min")) {
                    lbl += endsIn234 ? twoToFourMetersPerMinute : metersPerMinute;
                } else if (typePace.equals("yd/min")) {
                    lbl += endsIn234 ? twoToFourYardsPerMinute : yardsPerMinute;
                }
                lbl += " " + equalTo + " ";
            }

            // The speed part reuses l and endsIn234, so both must be reset here to avoid carrying
            // over the pace result.
            l = quantitySpeed.length();
            endsIn234 = false;

            if (quantitySpeed.substring(l - 1).equals("2") ||
                    quantitySpeed.substring(l - 1).equals("3") ||
                    quantitySpeed.substring(l - 1).equals("4")) {
                endsIn234 = true;
            }
            lbl += quantitySpeed + " ";

            if (typeSpeed.equals("km/h")) {
                lbl += endsIn234 ? twoToFourKilometersPerHour : kilometersPerHour;
            } else if (typeSpeed.equals("mi/h")) {
                lbl += endsIn234 ? twoToFourMilesPerHour : milesPerHour;
            } else if (typeSpeed.equals("kn")) {
                lbl += endsIn234 ? twoToFourKnots : knots;
            }

            return lbl + ".";
        }

        /**
         * Same preference key and default as formatSpeedValue. The unit returned for each
         * combination of system and isPace mirrors the conversion chosen there, and any
         * unrecognized system gives "km/h".
         */
        public static String speedUnit(Context context, boolean isPace) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("speeddistance_units_preference", "met");

            return cat.equals("met") && isPace == false ? "km/h" :
                    cat.equals("met") && isPace == true ? "mt/min" :
                            cat.equals("imp") && isPace == false ? "mi/h" :
                                    cat.equals("imp") && isPace == true ? "yd/min" :
                                            cat.equals("nau") ? "kn" : "km/h";
        }

        /**
         * Zero marks an unset time and gives "---". Otherwise the time is shown as day/month/year
         * with 24-hour time in the default time zone.
         */
        @SuppressLint("SimpleDateFormat")
        public static String formatTimestamp(Long t) {
            if (t == 0)
                return "---";
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            return sdf.format(new Date(t));
        }

        public static String orEmpty(String s) {
            return orElse(s, "");
        }

        /**
         * Null becomes empty, then spaces are appended until the width is reached; ("ab", 4) gives
         * "ab  ", and longer strings are returned unchanged.
         */
        public static String padToWidth(String s, int width) {
            s = orEmpty(s);

            while (s.length() < width) {
                s += " ";
            }

            return s;
        }

        public static String orElse(String s0, String s1) {
            return s0 != null ? s0 : s1;
        }

        /**
         * Splits milliseconds into whole hours and leftover minutes, dropping seconds, and picks
         * the word form from each count. 5,400,000 ms gives "caption: oneHour 30 manyMinutes."; a
         * zero duration gives "caption:.".
         */
        public static String formatDuration(String caption,
                                            String oneHour, String twoToFourHours, String manyHours,
                                            String oneMinute, String twoToFourMinutes, String manyMinutes,
                                            long milis) {
            long seconds = milis / 1000;
            int hours = (int) (seconds / 3600);
            int minutes = (int) ((seconds - hours * 3600L) / 60);

            String lbl = caption + ":";

            // Order matters: exactly 1 uses oneHour with no number. Counts ending in 2, 3 or 4 (2,
            // 12, 23) take the twoToFour form, and every other count above 1 (5, 11, 21) takes
            // manyHours. Zero hours adds nothing.
            if (hours == 1) {
                lbl += " " + oneHour;
            } else if (isPluralNumber(hours)) {
                lbl += " " + hours + " " + twoToFourHours;
            } else if (hours > 1) {
                lbl += " " + hours + " " + manyHours;
            }

            // Minutes follow the same rule; 2 h 3 min gives "caption: 2 twoToFourHours 3
            // twoToFourMinutes.".
            if (minutes == 1) {
                lbl += " " + oneMinute;
            } else if (isPluralNumber(minutes)) {
                lbl += " " + minutes + " " + twoToFourMinutes;
            } else if (minutes > 0) {
                lbl += " " + minutes + " " + manyMinutes;
            }

            return lbl + ".";
        }

        @SuppressLint("SimpleDateFormat")
        public static String formatDate(Date date) {
            if (date == null) {
                return "---";
            }
            return formatTimestamp(date.getTime());
        }

        /**
         * Returns DecimalFormatSymbols that use a dot as decimal separator.
         */
        public static DecimalFormatSymbols dotDecimalSymbols() {
            // Other symbols, such as the minus sign and the zero digit, still come from the
            // default locale; only the decimal separator is forced.
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            return dfs;
        }

        /**
         * Shows a long, centered toast on the toast_red background with white message text.
         */
        public static void showRedToast(Context context, int resId) {
            Toast t = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            View toastView = t.getView();
            // When getView returns null, the toast is still shown, but with the platform's default
            // look.
            if (toastView != null) {
                toastView.setBackgroundResource(R.drawable.toast_red);
                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            t.show();
        }

        /**
         * resColor is applied as a background resource, not a color value, and duration is passed
         * straight to Toast.makeText.
         */
        public static void showToast(Context context, int resColor, int resId, int duration) {
            Toast t = Toast.makeText(context, resId, duration);
            t.setGravity(Gravity.CENTER, 0, 0);
            View toastView = t.getView();
            if (toastView != null) {
                toastView.setBackgroundResource(resColor);
                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            t.show();
        }

        /**
         * Always uses the long duration, delegating to showCustomToast.
         */
        public static void showToastWithBackground(Context context, int resColor, String v) {
            showCustomToast(context, resColor, v, Toast.LENGTH_LONG);
        }

        public static void showCustomToast(Context context, int resColor, String v, int duration) {
            Toast t = Toast.makeText(context, v, duration);
            t.setGravity(Gravity.CENTER, 0, 0);
            View toastView = t.getView();
            if (toastView != null) {
                toastView.setBackgroundResource(resColor);
                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            t.show();
        }

        /**
         * Error messages reuse the same red background as showRedToast, but take text instead of a
         * resource id.
         */
        public static void showErrorToast(Context context, String errmsg) {
            showToastWithBackground(context, R.drawable.toast_red, errmsg);
        }

        /**
         * A null path removes both the path and its type, so savedPathDistance then returns null
         * and savedPathDistanceType returns 0.
         */
        public static void savePathDistance(Context context, String path, int type) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            if (path == null) {
                editor.remove("path_distance");
                editor.remove("path_distance_type");
            } else {
                editor.putString("path_distance", path);
                editor.putInt("path_distance_type", type);
            }
            // commit writes synchronously, so the values can be read back as soon as this returns.
            editor.commit();
        }

        /**
         * Edits the view's current layout params in place, so the view must already have them, for
         * example from being added to a parent. setLayoutParams then makes the new size take
         * effect.
         */
        public static void setViewSize(View view, int w, int h) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = w;
            lp.height = h;
            view.setLayoutParams(lp);
        }

        /**
         * Every branch sets the logger context, disables logging and sets the three activity
         * flags; the branches differ only in which flag is true and in the extra qcom settings.
         * Always returns true.
         */
        public static boolean configureEdition(Context context) {

            /* Identify edition from the last part of the package name */
            String packageName = packageName(context);
            // The edition is the text after the last dot: "a.b.pro" gives "pro". A name without a
            // dot is used whole, since lastIndexOf returns -1.
            String edition = packageName.substring(packageName.lastIndexOf(".") + 1);
            if (edition.equals("pro")) {
                GpsLogger.setContext(context);
                GpsLogger.setEnabled(false);
                BaseGpsActivity.setPrimaryFlag(false);
                BaseGpsActivity.setSecondaryFlag(false);
                BaseGpsActivity.setTertiaryFlag(false);

            } else if (edition.equals("test")) {
                GpsLogger.setContext(context);
                GpsLogger.setEnabled(false);
                BaseGpsActivity.setPrimaryFlag(false);
                BaseGpsActivity.setSecondaryFlag(false);
                BaseGpsActivity.setTertiaryFlag(true);

            } else if (edition.equals("qcom")) {
                GpsLogger.setContext(context);
                GpsLogger.setEnabled(false);
                BaseGpsActivity.setPrimaryFlag(false);
                BaseGpsActivity.setSecondaryFlag(false);
                BaseGpsActivity.setTertiaryFlag(false);
                // Only this edition switches on the debug flag and selects the splash_qcom layout.
                AppConstants.debugEnabled = true;
                AppConstants.selectedPanel = R.layout.splash_qcom;

            } else {
                // Any unrecognized edition lands here, the only branch that sets the secondary
                // flag.
                GpsLogger.setContext(context);
                GpsLogger.setEnabled(false);
                BaseGpsActivity.setPrimaryFlag(false);
                BaseGpsActivity.setSecondaryFlag(true);
                BaseGpsActivity.setTertiaryFlag(false);
            }

            return true;
        }

        /**
         * Creates a new Geocoder for each call and returns its array unchanged.
         */
        public static String[] reverseGeocode(Context context, float latitude, float longitude) {
            Geocoder g = new Geocoder();

            return g.reverseGeocode(latitude, longitude);
        }

        /**
         * Converts microdegrees to degrees; 45,500,000 becomes 45.5. The float result keeps only
         * about seven significant digits.
         */
        public static String[] reverseGeocodeE6(Context context, int latitude, int longitude) {
            return reverseGeocode(context, latitude / 1000000f, longitude / 1000000f);
        }

        /**
         * Like redChannel, this returns a signed byte, so green values above 127 come back
         * negative until masked with 0xFF.
         */
        public static byte greenChannel(int color) {
            return (byte) ((color & 0xFF00) >> 8);
        }

        /**
         * The size_markers preference defaults to true, so sizes are divided by
         * Prefs.FLAG_SIZE_DIVIDER unless the user turns it off.
         */
        public static float scaleMarkerSize(Context context, float size) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("size_markers", true) ? size / Prefs.FLAG_SIZE_DIVIDER : size;
        }

        public static int sdkVersion() {
            return android.os.Build.VERSION.SDK_INT;
        }

        /**
         * Returns the per-hour speed unit, never the pace unit.
         */
        public static String defaultSpeedUnit(Context context) {
            return speedUnit(context, false);
        }

        /**
         * Uses the same thresholds and yard factor as formatArea, so 200,000 m² is "m²" and
         * 200,001 m² is "km²". An unknown preference or a negative area gives an empty string.
         */
        public static String areaUnit(Context context, double area) {
            String retval = "";

            if (area < 0.0) {
                return retval;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("area_units_preference", "met");

            if (cat.equals("met")) {
                if (area <= 200000) {
                    retval = "m\u00B2"; // Square meters
                } else {
                    retval = "km\u00B2";    // Square kilometers
                }

            } else if (cat.equals("imp")) {
                double areaYds2 = area * 1.19599005;
                if (areaYds2 <= 200000) {
                    retval = "yd\u00B2"; // Square yards
                } else {
                    retval = "mi\u00B2"; // Square miles
                }
            }
            return retval;
        }

        /**
         * Longitudes reach 180, so three zero-padded degree digits are used where latitude uses
         * two; 2.5 in D format gives "002.500000°E". Other formats and the -9999 marker give an
         * empty string.
         */
        public static String formatLonAngle(Context context, double longitude, String format) {
            String retval = "";
            if (longitude == -9999.0) {
                return retval;
            }
            double abslon = Math.abs(longitude);

            if (format.equals("D")) {
                DecimalFormat df = new DecimalFormat("000.000000", dotDecimalSymbols());
                retval = df.format(Math.abs(abslon)) + "\u00B0" + (longitude >= 0 ? "E" : "W");
            } else if (format.equals("DM")) {
                DecimalFormat df1 = new DecimalFormat("000");
                DecimalFormat df2 = new DecimalFormat("00.0000", dotDecimalSymbols());

                // For -122.4194: the degrees are 122 and the minutes are 0.4194 × 60 ≈ 25.164,
                // printed as "122°25.1640'W".
                int lona = (int) abslon;
                float lonb = (float) ((abslon - lona) * 60.0);
                retval = df1.format(Math.abs(lona)) + "\u00B0" + df2.format(lonb) + "'" + (longitude >= 0 ? "E" : "W");
            } else if (format.equals("DMS")) {
                DecimalFormat df1 = new DecimalFormat("000");
                DecimalFormat df2 = new DecimalFormat("00", dotDecimalSymbols());
                DecimalFormat df3 = new DecimalFormat("00.000", dotDecimalSymbols());

                int lona = (int) abslon;
                int lonb = (int) ((abslon - lona) * 60.0);
                float lonc = (float) ((((abslon - lona) * 60.0) - lonb) * 60.0);
                retval = df1.format(Math.abs(lona)) + "\u00B0" + df2.format(lonb) + "'" + df3.format(lonc) + "\"" + (longitude >= 0 ? "E" : "W");
            }

            return retval;
        }

        /**
         * Input is in meters; null gives "---" and zero gives "0". Values are truncated with long
         * casts, not rounded, so the displayed figure never exceeds the true distance. The
         * thresholds must stay in step with distanceUnit.
         */
        public static String formatDistance(Context context, Float d) {
            String retval;

            if (d == null) {
                retval = "---";

            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String cat = prefs.getString("speeddistance_units_preference", "met");

                if (d == 0) {
                    retval = "0";
                } else if (cat.equals("met") && d < 1000) {
                    // Less than 1 km - Output mts.
                    DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                    // longValue truncates, so 999.9 m prints "999".
                    retval = df.format(d.longValue());  // meters
                } else if (cat.equals("met") && d < 100000) {
                    // Between 1 and 99.99 kms - Output km w/ 2 decimals
                    DecimalFormat df = new DecimalFormat("#0.00", dotDecimalSymbols());
                    // Cuts to whole tens of meters before dividing: 1234.9 m becomes 123, then
                    // 1.23, printed as "1.23".
                    retval = df.format((long) (d / 10.0) / 100.0);  // kilometers
                } else if (cat.equals("met") && d < 1000000) {
                    // Between 100 and 999.9 kms - Output km w/ 1 decimal
                    DecimalFormat df = new DecimalFormat("##0.0", dotDecimalSymbols());
                    retval = df.format((long) (d / 100.0) / 10.0);  // kilometers
                } else if (cat.equals("met")) {
                    // More than 1000 kms - Output km w/o decimals
                    DecimalFormat df = new DecimalFormat("###0", dotDecimalSymbols());
                    retval = df.format((long) (d / 1000.0));  // kilometers
                } else if (cat.equals("imp") && d <= 913) {
                    // Convert to yd.
                    DecimalFormat df = new DecimalFormat("##0", dotDecimalSymbols());
                    // 913 m is just below 1000 yards, at 998.5 yd, so yards never reach four
                    // digits; 500 m gives 546 yd.
                    retval = df.format((long) (d / 0.9144));  // yards
                } else if (cat.equals("imp")) {
                    // Convert to miles
                    DecimalFormat df = new DecimalFormat("###0.0", dotDecimalSymbols());
                    // Miles are truncated to one decimal: 5000 m is 3.1068 mi, which prints "3.1".
                    retval = df.format((long) (d / 1609.344 * 10.0) / 10.0);  // miles
                } else if (cat.equals("nau")) {
                    // Convert to nautical miles
                    DecimalFormat df = new DecimalFormat("###0.00", dotDecimalSymbols());
                    // Nautical miles are truncated to two decimals: 2500 m is 1.3498 nm, which
                    // prints "1.34".
                    retval = df.format((long) (d / 1852.0 * 100.0) / 100.0);  // nautical miles
                } else {
                    DecimalFormat df = new DecimalFormat("####0.00", dotDecimalSymbols());
                    // An unrecognized system prints the raw meters with two decimals, while
                    // distanceUnit calls it "km".
                    retval = df.format(d);
                }
            }
            return retval;
        }

        /**
         * Null passes through as null. Date and time are formatted separately in the default time
         * zone and joined with "T", with no zone offset appended.
         */
        @SuppressLint("SimpleDateFormat")
        public static String formatIsoDateTime(Long t) {
            if (t == null)
                return null;
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String d1 = sdf1.format(new Date(t));
            sdf1 = new SimpleDateFormat("HH:mm:ss");
            String t1 = sdf1.format(new Date(t));

            return d1 + "T" + t1;
        }

        /**
         * Mirror of padToWidth that prepends spaces, right-aligning text; ("5", 3) gives "  5".
         */
        public static String padToWidthLeft(String s, int width) {
            s = orEmpty(s);

            while (s.length() < width) {
                s = " " + s;
            }

            return s;
        }

        /**
         * Values are stored as integer microdegrees under the _e6 keys, and both are written in a
         * single commit; movedLocation reads them back.
         */
        public static void saveMovedLocation(Context context, int latitude, int longitude) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("moved_latitude_e6", latitude);
            editor.putInt("moved_longitude_e6", longitude);
            editor.commit();
        }

        public static void saveAutocenter(Context context, boolean ac) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("map_autocenter", ac);
            editor.commit();
        }

        /**
         * Null gives false. Only the last character is checked, so "12" and "2.30" differ: the
         * first is true and the second is false.
         */
        public static boolean endsWithTwoToFour(String v) {
            if (v == null) {
                return false;
            }
            String lastChar = v.substring(v.length() - 1);
            return (lastChar.equals("2") || lastChar.equals("3") || lastChar.equals("4"));
        }

        /**
         * The low byte needs no shift. As with the other channel getters, values above 127 come
         * back negative.
         */
        public static byte blueChannel(int color) {
            return (byte) (color & 0xFF);
        }

        /**
         * Builds the path from File.separator, giving "/mnt" on Android.
         */
        public static String externalMountPath() {
            return File.separator + "mnt";
        }

        /**
         * Only "imp" switches to feet; every other value, including unknown ones, gives meters,
         * matching formatAltitude.
         */
        public static String altitudeUnit(Context context) {
            String retval = "m";

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("altitude_units_preference", "met");

            if (cat.equals("met")) {
                retval = "m";
            } else if (cat.equals("imp")) {
                retval = "ft";
            } else {
                retval = "m";
            }

            return retval;
        }

        /**
         * A -9999 altitude gives label_na. Otherwise the value is rounded to a whole number in
         * meters or, for "imp", in feet.
         */
        public static String formatAltitude(Context context, double altitude) {
            if (altitude == -9999)
                return context.getResources().getString(R.string.label_na);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("altitude_units_preference", "met");

            if (cat.equals("met")) {
                // Adding 0.5 before the int cast rounds halves up for positive values, so 12.5
                // gives 13. For negative values the cast truncates toward zero, so -2.7 gives -2.
                return ((int) (altitude + 0.5)) + "";   // rounded meters
            } else if (cat.equals("imp")) {
                // 3.2808399 feet per meter: 100 m gives 328.08, shown as "328".
                altitude *= 3.2808399;
                return ((int) (altitude + 0.5)) + "";   // rounded feet
            } else {
                return ((int) (altitude + 0.5)) + "";   // rounded meters
            }
        }

        /**
         * Mirrors the branches of formatDistance. A null distance in the metric system gives "km",
         * and the 913 m yard limit matches formatDistance.
         */
        public static String distanceUnit(Context context, Float d) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("speeddistance_units_preference", "met");

            return cat.equals("met") && d != null && d < 1000 ? "m" :
                    cat.equals("met") ? "km" :
                            cat.equals("imp") && d != null && d <= 913 ? "yd" :
                                    cat.equals("imp") ? "mi" :
                                            cat.equals("nau") ? "nm" : "km";
        }

        // Swaps the red and blue channels and forces full alpha
        public static String toArgbHex(int color) {
            // & binds tighter than |, so each shifted channel is masked before it is merged,
            // removing sign bits from the byte getters. Color 0x112233 gives "FF332211".
            int v = 0xFF000000 | (blueChannel(color) << 16) & 0xFF0000;
            v |= (greenChannel(color) << 8) & 0xFF00;
            v |= (redChannel(color)) & 0xFF;
            return String.format("%08X", v);
        }

        /**
         * Same key as formatAccuracy; an unknown value falls back to meters.
         */
        public static String accuracyUnit(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("accuracy_units_preference", "met");

            return cat.equals("met") ? "m" :
                    cat.equals("imp") ? "ft" :
                            cat.equals("nau") ? "nm" : "m";
        }

        /**
         * Meters print as whole numbers. Feet use one decimal, so 15 m gives "49.2". Nautical
         * miles divide by 1852, so 926 m gives "0.5". An unknown preference prints raw meters with
         * two decimals.
         */
        public static String formatAccuracy(Context context, double x) {
            if (x == -9999) {
                return context.getResources().getString(R.string.label_na);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("accuracy_units_preference", "met");

            return cat.equals("met") ? new DecimalFormat("###0").format(x) :
                    cat.equals("imp") ? new DecimalFormat("###0.0", dotDecimalSymbols()).format(x * 3.2808399) :
                            cat.equals("nau") ? new DecimalFormat("###0.0", dotDecimalSymbols()).format(x / 1852) :
                                    new DecimalFormat("####0.00", dotDecimalSymbols()).format(x);
        }

        /**
         * The coordinates preference, which defaults to DM, is passed as the format, so a value
         * other than D, DM or DMS yields an empty string.
         */
        public static String formatLatitude(Context context, double latitude) {
            if (latitude == -9999.0) {
                return "";
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("coordinates_units_preference", "DM");

            return formatLatAngle(context, latitude, cat);
        }

        /**
         * Tests the decimal digits of the number, so 2, 13 and 24 count as plural and 21 does not.
         */
        public static boolean isPluralNumber(int number) {
            return (endsWithTwoToFour(number + ""));
        }

        public static boolean hasGps(Context context) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        }

        /**
         * Returns null when the package lookup throws NameNotFoundException, so callers must
         * handle null.
         */
        public static String appVersionName(Context context) {
            String retval = null;

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                retval = packageInfo.versionName;
            } catch (NameNotFoundException e) {
            }

            return retval;
        }

        public static String formatLongitude(Context context, double longitude) {
            if (longitude == -9999.0) {
                return "";
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cat = prefs.getString("coordinates_units_preference", "DM");

            return formatLonAngle(context, longitude, cat);
        }

        /**
         * Looks the name up through PackageManager and returns null if that lookup fails;
         * configureEdition takes its edition from this value.
         */
        public static String packageName(Context context) {
            String retval = null;

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                retval = packageInfo.packageName;
            } catch (NameNotFoundException e) {
            }

            return retval;
        }

        /**
         * Sets the locale on the shared resource configuration of this context and returns the
         * language code, which defaults to "en". Only resources loaded after this call pick up the
         * new language.
         */
        public static String applyLanguage(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String lang = prefs.getString("language", "en");
            Configuration config;

            Locale locale = new Locale(lang);
            config = context.getResources().getConfiguration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);
            return lang;
        }

        /**
         * Defaults to true when the preference has never been set.
         */
        public static boolean keepServiceAlive(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("keep_service_alive", true);
        }

        /**
         * Also defaults to true, so notifications are shown unless the user turns them off.
         */
        public static boolean showNotification(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return (prefs.getBoolean("showNotification", true));
        }

        /**
         * Returns {latitude, longitude} in microdegrees, each -9999 if saveMovedLocation has never
         * run.
         */
        public static int[] movedLocation(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int latitude = prefs.getInt("moved_latitude_e6", -9999);
            int longitude = prefs.getInt("moved_longitude_e6", -9999);

            return new int[]{latitude, longitude};
        }

        /**
         * Null means no path has been saved, or that savePathDistance cleared it.
         */
        public static String savedPathDistance(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String retVal = settings.getString("path_distance", null);
            return retVal;
        }

        /**
         * 0 is returned both when the saved type is 0 and when nothing has been saved.
         */
        public static int savedPathDistanceType(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            int retVal = settings.getInt("path_distance_type", 0);
            return retVal;
        }
}
