package com.soldario.gps.test.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.gps.test.common.Prefs;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.ui.BaseActivity;
import com.soldario.utilities.AppLog;
import com.soldario.utilities.GeoTransformation.GeoCoord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Util {
  /**
   * Conversion factors used by this class: FT is feet per metre, MI metres per mile, NM metres per
   * nautical mile, KN knots per m/s, MH mph per m/s, YM yd/min per m/s (1.0936 × 60), YD metres
   * per yard, YD2 yd² per m², and MI2 mi² per km².
   */
  private static final double FT = 3.2808399;
  private static final double MI = 1609.344;
  private static final double NM = 1852.00;
  private static final float KN = 1.9438444f;
  private static final float MH = 2.2369363f;
  private static final float YM = 65.6168f;
  private static final double YD = 0.9144;
  private static final double YD2 = 1.19599005;
  private static final double MI2 = 0.386102159;

  /**
   * The speech methods choose words by comparing the getSpeedUM and getDistanceUM results against
   * these same constants, so those methods must return the constants and not copies of the text.
   */
  private static final String UM_FT = "ft";
  private static final String UM_KN = "kn";
  private static final String UM_MH = "mi/h";
  private static final String UM_KM = "km";
  private static final String UM_KM2 = "km²";
  private static final String UM_KH = "km/h";
  private static final String UM_M = "m";
  private static final String UM_MM = "mt/min";
  private static final String UM_M2 = "m²";
  private static final String UM_NM = "nm";
  private static final String UM_MI2 = "mi²";
  private static final String UM_MI = "mi";
  private static final String UM_YM = "yd/min";
  private static final String UM_YD = "yd";
  private static final String UM_YD2 = "yd²";

  /**
   * Local midnight of a fixed day, built with the six-argument toMillis, so the month is 1-based.
   */
  private static final Long TEST_LIMIT_MILLIS = Util.toMillis(2013, 6, 18, 0, 0, 0);

  /**
   * @param cnt Context to use
   */
  public static boolean setStartParams(Context cnt) {
    boolean debug = false;
    // getPackage returns null when the lookup fails; this line needs a name.
    String packageName = getPackage(cnt);
    String prjName = packageName.substring(packageName.lastIndexOf(".") + 1);
    // The last package segment selects the flavour. "pro" and "qcom" get no ads, "test" enables
    // logging and test ads, and any other name gets live ads with logging off.
    if (prjName.equals("pro")) {
      AppLog.setContext(cnt);
      AppLog.setEnabled(debug);
      BaseActivity.setLimitVersion(false);
      BaseActivity.setAdmobVersion(false);
      BaseActivity.setAdmobTest(false);
    } else if (prjName.equals("test")) {
      AppLog.setContext(cnt);
      AppLog.setEnabled(true);
      BaseActivity.setLimitVersion(false);
      BaseActivity.setAdmobVersion(true);
      BaseActivity.setAdmobTest(true);
    }
    else if (prjName.equals("qcom")) {
      AppLog.setContext(cnt);
      AppLog.setEnabled(debug);
      BaseActivity.setLimitVersion(false);
      BaseActivity.setAdmobVersion(false);
      BaseActivity.setAdmobTest(false);
      //Specific case for QCOM version
      Prefs.hasSplashScreen = true;
      // Only the qcom flavour sets a splash screen here.
      Prefs.splashScreenID = R.layout.splash_qcom;
    } else {
      AppLog.setContext(cnt);
      AppLog.setEnabled(debug);
      BaseActivity.setLimitVersion(false);
      BaseActivity.setAdmobVersion(true);
      BaseActivity.setAdmobTest(false);
    }
    return true;
  }

  @SuppressLint("SimpleDateFormat")
  public static String dateTime2String(Date date) {
    return date == null ? "---" : Util.dateTime2String(date.getTime());
  }

  @SuppressLint("SimpleDateFormat")
  public static String dateTime2String(Long millis) {
    // A zero value gives "---". A new SimpleDateFormat is made per call, using the default time
    // zone.
    return millis == 0 ? "---" : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        .format(new Date(millis));
  }

  @SuppressLint("SimpleDateFormat")
  public static String dateTime2StringNoSeconds(Date date) {
    return date == null ? "---" : Util.dateTime2StringNoSeconds(date.getTime());
  }

  @SuppressLint("SimpleDateFormat")
  public static String dateTime2StringNoSeconds(Long millis) {
    return millis == 0 ? "---" : new SimpleDateFormat("dd/MM/yyyy HH:mm")
        .format(new Date(millis));
  }

  @SuppressLint("SimpleDateFormat")
  public static String time2String(Date date) {
    return date == null ? "---" : Util.time2String(date.getTime());
  }

  @SuppressLint("SimpleDateFormat")
  public static String time2String(Long millis) {
    return millis == 0 ? "---" : new SimpleDateFormat("HH:mm:ss")
        .format(new Date(millis));
  }

  @SuppressLint("SimpleDateFormat")
  public static String time2XmlDateTime(Long millis) {
    // Local time is written without a zone suffix, as "yyyy-MM-ddTHH:mm:ss". Null gives null, not
    // "---".
    return millis == null ? null : new StringBuilder()
        .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis)))
        .append("T").append(new SimpleDateFormat("HH:mm:ss").format(new Date(millis))).toString();
  }

  /**
   * @param hours
   * @return
   */
  public static long toMillis(int hours) {
    return toMillis(hours, 0, 0, 0);
  }

  /**
   * @param hours
   * @param minutes
   * @return
   */
  public static long toMillis(int hours, int minutes) {
    return toMillis(hours, minutes, 0, 0);
  }

  /**
   * @param hours
   * @param minutes
   * @param seconds
   * @return
   */
  public static long toMillis(int hours, int minutes, int seconds) {
    return toMillis(hours, minutes, seconds, 0);
  }

  /**
   * @param hours
   * @param minutes
   * @param seconds
   * @param millis
   * @return
   */
  public static long toMillis(int hours, int minutes, int seconds, int millis) {
    // For example, 1 h 2 min 3 s gives 3,723,000 ms. Parts are not range-checked, so 90 minutes
    // simply adds 5,400,000.
    int HH = 60 * 60 * 1000;
    int MM = 60 * 1000;
    int SS = 1000;
    return HH * hours + MM * minutes + SS * seconds + millis;
  }

  /**
   * @param year
   * @param month
   * @param day
   * @param hours
   * @param minutes
   * @param seconds
   * @return
   */
  @SuppressWarnings("deprecation")
  public static long toMillis(int year, int month, int day, int hours, int minutes, int seconds) {
    // The year is absolute and the month is 1-based; both are converted for the deprecated Date
    // constructor, which gives local midnight. The time is then added as a fixed duration, so on a
    // daylight-saving change day the wall-clock result is offset by the shift.
    return new Date(year - 1900, month - 1, day).getTime() + toMillis(hours, minutes, seconds);
  }

  /**
   * @param millis
   * @return
   */
  public static int toHours(long millis) {
    // Formatting uses the default time zone, so this is the wall-clock hour of an instant.
    // getHours instead splits a duration and ignores zones.
    return Integer.valueOf(new SimpleDateFormat("HH").format(new Date(millis)));
  }

  /**
   * @param millis
   * @return
   */
  public static int toMinutes(long millis) {
    return Integer.valueOf(new SimpleDateFormat("mm").format(new Date(millis)));
  }

  /**
   * @param millis
   * @return
   */
  public static int toSeconds(long millis) {
    return Integer.valueOf(new SimpleDateFormat("ss").format(new Date(millis)));
  }

  /**
   * @param millis
   * @return
   */
  public static int getHours(long millis) {
    // The result wraps at 24. For example, 90,061,000 ms (25 h 1 min 1 s) gives 1.
    return (int) (millis / (60 * 60 * 1000)) % 24;
  }

  /**
   * @param millis
   * @return
   */
  public static int getMinutes(long millis) {
    return (int) (millis / (60 * 1000)) % 60;
  }

  /**
   * @param millis
   * @return
   */
  public static int getSeconds(long millis) {
    return (int) (millis / 1000) % 60;
  }

  /**
   * @param millis
   * @return
   */
  public static int getMillis(long millis) {
    return (int) (millis % 1000);
  }

  /**
   * @param value
   * @return value if not null and "" otherwise
   */
  public static String nvl(String value) {
    return nvl(value, "");
  }

  /**
   * @param value
   * @param defaultValue
   * @return value if not null and defaultValue otherwise
   */
  public static String nvl(String value, String defaultValue) {
    return (value != null) ? value : defaultValue;
  }

  /**
   * @param value
   * @return value if not null and 0 otherwise
   */
  public static Long nvl(Long value) {
    return nvl(value, 0L);
  }

  /**
   * @param value
   * @param defaultValue
   * @return value if not null and defaultValue otherwise
   */
  public static Long nvl(Long value, Long defaultValue) {
    return (value != null) ? value : defaultValue;
  }

  /**
   * @param value
   * @return value if not null and 0 otherwise
   */
  public static Integer nvl(Integer value) {
    return nvl(value, 0);
  }

  /**
   * @param value
   * @param defaultValue
   * @return value if not null and defaultValue otherwise
   */
  public static Integer nvl(Integer value, Integer defaultValue) {
    return (value != null) ? value : defaultValue;
  }

  /**
   * @param value
   * @return value if not null and 0 otherwise
   */
  public static Float nvl(Float value) {
    return nvl(value, 0F);
  }

  /**
   * @param value
   * @param defaultValue
   * @return value if not null and defaultValue otherwise
   */
  public static Float nvl(Float value, Float defaultValue) {
    return (value != null) ? value : defaultValue;
  }

  /**
   * @param value
   * @return true if is null or empty, false otherwise
   */
  public static boolean isEmpty(String value) {
    // Both null and "" count as empty; whitespace does not.
    return nvl(value).equals("") ? true : false;
  }

  /**
   * @return Symbols for Decimal format ( decimal point char is '.' )
   */
  public static DecimalFormatSymbols getDecimalSymbol() {
    // Only the decimal separator is forced to '.'. The other symbols follow the default locale.
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setDecimalSeparator('.');
    return dfs;
  }

  public static String formatBearing(Context context, float bearing) {
    return formatBearing(context, bearing, 0);
  }

  /**
   * @param context
   * @param bearing
   * @return format bearing value to display
   */
  public static String formatBearing(Context context, float bearing, int padding) {
    // -9999 means no value. The cast truncates, so 359.7 gives "359°", left-padded with spaces
    // when padding > 0.
    return (bearing == -9999f ?
        context.getResources().getString(R.string.label_na) : ((padding == 0) ?
        (int) bearing + "°" : Util.padL("" + (int) bearing, padding) + "°"));
  }

  /**
   * @param context
   * @param speed
   * @return format speed value to write (m/s, km/h...)
   * No speed per minute
   */

  public static String formatSpeed(Context context, Float speed) {
    return formatSpeed(context, speed, false);
  }

  /**
   * @param context
   * @param speed
   * @param perMinute if true, returns speed in unit per minute
   * @return format speed value to write (m/s, km/h...)
   */
  public static String formatSpeed(Context context, Float speed, boolean perMinute) {
    String speedString;
    // Both null and the -9999 sentinel mean "no value".
    if (speed == null || speed == -9999f) {
      return context.getResources().getString(R.string.label_na);
    }

    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    // The recognised preference values are "met", "imp" and "nau". Any other value falls to the
    // last branch.
    String unitSt = sp.getString("speeddistance_units_preference", "met");

    // An exact zero gives "0" with no decimals in every unit.
    if (speed == 0) {
      speedString = "0";
    } else if (unitSt.equals("met") && !perMinute) {
      // in Km/h
      float kh = speed * 3.6f;
      if (kh < 100) {
        speedString = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(kh);
      } else {
        speedString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(kh);
      }
    } else if (unitSt.equals("met") && perMinute) {
      // in mt/min
      float mm = speed * 60.0f;
      speedString = new DecimalFormat("###0", Util.getDecimalSymbol()).format(mm);
    } else if (unitSt.equals("imp") && !perMinute) {
      // in Miles/h
      float mh = speed * MH;
      if (mh < 100) {
        speedString = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(mh);
      } else {
        speedString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(mh);
      }
    } else if (unitSt.equals("imp") && perMinute) {
      // in yd/min
      float ym = speed * YM;
      speedString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(ym);
    } else if (unitSt.equals("nau")) {
      // in Knots
      float kn = speed * KN;
      if (kn < 100) {
        speedString = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(kn);
      } else {
        speedString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(kn);
      }
    } else {
      // in m/s
      speedString = new DecimalFormat("##0.0", Util.getDecimalSymbol()).format(speed);
    }
    return speedString;
  }

  /**
   * @param context
   * @return
   */
  public static String getSpeedUM(Context context) {
    return getSpeedUM(context, false);
  }

  /**
   * @param context
   * @param perMinute
   * @return
   */
  public static String getSpeedUM(Context context, boolean perMinute) {
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String unitSt = sp.getString("speeddistance_units_preference", "met");

    // The branch order must match formatSpeed so that the number and its label describe the same
    // unit.
    if (unitSt.equals("met") && !perMinute) {
      // in Km/h
      return UM_KH;
    } else if (unitSt.equals("met") && perMinute) {
      // in mt/min
      return UM_MM;
    } else if (unitSt.equals("imp") && !perMinute) {
      // in Miles / h
      return UM_MH;
    } else if (unitSt.equals("imp") && perMinute) {
      // in yd/min
      return UM_YM;
    } else if (unitSt.equals("nau")) {
      // in Knots
      return UM_KN;
    } else {
      // default: Km/h
      return UM_KH;
    }
  }

  /**
   * @param context
   * @param speechAvgSpeed
   * @param speechMTmin
   * @param speech234MTmin
   * @param speechYDmin
   * @param speech234YDmin
   * @param speechEqualTo
   * @param speechKMH
   * @param speech234KMH
   * @param speechMPH
   * @param speech234MPH
   * @param speechKN
   * @param speech234KN
   * @param speed
   * @return
   */
  public static String speechAvgSpeed(Context context,
                                      String speechAvgSpeed,
                                      String speechMTmin, String speech234MTmin,
                                      String speechYDmin, String speech234YDmin,
                                      String speechEqualTo,
                                      String speechKMH, String speech234KMH,
                                      String speechMPH, String speech234MPH,
                                      String speechKN, String speech234KN,
                                      Float speed) {
    float avgSpeed;
    // A null speed is treated as 0, which skips the per-minute part.
    avgSpeed = speed != null ? speed : 0f;
    String sSpeedMt = formatSpeed(context, avgSpeed, true);
    String sSpeedKmh = formatSpeed(context, avgSpeed, false);
    String umSpeedMt = getSpeedUM(context, true);
    String umSpeedKmh = getSpeedUM(context, false);
    String spAvgSpeed = speechAvgSpeed + ": ";
    // The per-minute part is spoken only when moving, and never for knots, because "nau" has no
    // per-minute unit. The result reads like "<label>: 60 <mt/min word> <equal word> 3.6 <km/h
    // word>."
    if (avgSpeed > 0 && !umSpeedKmh.equals(Util.UM_KN)) {
      spAvgSpeed += sSpeedMt + " ";
      if (umSpeedMt.equals(Util.UM_MM)) {
        // endsWith234 looks only at the last character of the formatted text. "3.2" and "12" both
        // take the 234 word form, while "10.0" does not.
        spAvgSpeed += !Util.endsWith234(sSpeedMt) ? speechMTmin : speech234MTmin;
      } else if (umSpeedMt.equals(Util.UM_YM)) {
        spAvgSpeed += !Util.endsWith234(sSpeedMt) ? speechYDmin : speech234YDmin;
      }
      spAvgSpeed += " " + speechEqualTo + " ";
    }

    spAvgSpeed += sSpeedKmh + " ";

    if (umSpeedKmh.equals(Util.UM_KH)) {
      spAvgSpeed += !Util.endsWith234(sSpeedKmh) ? speechKMH : speech234KMH;
    } else if (umSpeedKmh.equals(Util.UM_MH)) {
      spAvgSpeed += !Util.endsWith234(sSpeedKmh) ? speechMPH : speech234MPH;
    } else if (umSpeedKmh.equals(Util.UM_KN)) {
      spAvgSpeed += !Util.endsWith234(sSpeedKmh) ? speechKN : speech234KN;
    }
    spAvgSpeed += ".";
    return spAvgSpeed;
  }

  /**
   * @param context
   * @param distance (in meters)
   * @return format distance value to write (m, km, yd or mi)
   */
  public static String formatDistance(Context context, Float distance) {
    String distanceString;
    // check if is null
    if (distance == null) {
      return "---";
    }
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String unitSt = sp.getString("speeddistance_units_preference", "met");

    if (distance == 0) {
      distanceString = "0";
    } else if (unitSt.equals("met") && distance < 1000) {
      // Below 1,000 m, longValue truncates, so 999.9 m shows as "999". This threshold must stay
      // equal to the one in getDistanceUM so the number and its unit agree.
      distanceString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(distance.longValue());
    } else if (unitSt.equals("met") && distance < 100000) {
      // Between 1,000 and 99,999 m, the value is shown in km with two decimals, truncated rather
      // than rounded. For example, 12,345 m gives (long) 1234.5 = 1234, shown as "12.34".
      distanceString = new DecimalFormat("#0.00", Util.getDecimalSymbol()).format((((long) (distance / 10.0) / 100.0)));
    } else if (unitSt.equals("met") && distance < 1000000) {
      // For example, 123,456 m gives (long) 1234.56 = 1234, divided by 10 to give "123.4".
      distanceString = new DecimalFormat("##0.0", Util.getDecimalSymbol()).format((((long) (distance / 100.0) / 10.0)));
    } else if (unitSt.equals("met")) {
      // From 1,000,000 m upward, whole km are shown, truncated.
      distanceString = new DecimalFormat("###0", Util.getDecimalSymbol()).format(((long) (distance / 1000.0)));
    } else if (unitSt.equals("imp") && distance <= 913) {
      distanceString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(((long) (distance / YD)));
    } else if (unitSt.equals("imp")) {
      // Miles are shown with one decimal, truncated. For example, 5,000 m gives 31.06, truncated
      // to 31, shown as "3.1".
      distanceString = new DecimalFormat("###0.0", Util.getDecimalSymbol()).format((((long) (distance / MI * 10.0) / 10.0)));
    } else if (unitSt.equals("nau")) {
      // For example, 1,852 m gives "1.00". No separate short-distance unit is used for nautical.
      distanceString = new DecimalFormat("###0.00", Util.getDecimalSymbol()).format((((long) (distance / NM * 100.0) / 100.0)));
    } else {
      distanceString = new DecimalFormat("####0.00", Util.getDecimalSymbol()).format(distance);
    }
    return distanceString;
  }

  /**
   * @param context
   * @param distance (in meters)
   * @return format distance value to write (m, km, yd or mi)
   */
  public static String getDistanceUM(Context context, Float distance) {
    String umDistance;
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String unitSt = sp.getString("speeddistance_units_preference", "met");
    // Thresholds mirror formatDistance, including <= 913 for yards. A null distance falls through
    // to km or mi.
    if (unitSt.equals("met") && distance != null && distance < 1000) {
      // in meters
      umDistance = UM_M;
    } else if (unitSt.equals("met")) {
      // in km
      umDistance = UM_KM;
    } else if (unitSt.equals("imp") && distance != null && distance <= 913) {
      // in yards
      umDistance = UM_YD;
    } else if (unitSt.equals("imp")) {
      // in miles
      umDistance = UM_MI;
    } else if (unitSt.equals("nau")) {
      // in nautical miles
      umDistance = UM_NM;
    } else {
      // in km
      umDistance = UM_KM;
    }
    return umDistance;
  }

  /**
   * @param context
   * @param speechDistance
   * @param speechMT
   * @param speech234MT
   * @param speechKM
   * @param speech234KM
   * @param speechYD
   * @param speech234YD
   * @param speechMI
   * @param speech234MI
   * @param speechNM
   * @param speech234NM
   * @param distance
   * @return
   */
  public static String speechDistance(Context context,
                                      String speechDistance,
                                      String speechMT, String speech234MT, String speechKM, String speech234KM,
                                      String speechYD, String speech234YD, String speechMI, String speech234MI,
                                      String speechNM, String speech234NM,
                                      float distance) {
    // The -9999 sentinel is spoken as zero. formatDistance then gives "0", and the unit becomes m
    // or yd, since 0 is below the small-unit thresholds.
    if (distance == -9999) {
      distance = 0;
    }
    String sDistance = formatDistance(context, distance);
    String umDistance = getDistanceUM(context, distance);
    String spDistance = speechDistance + ": " + sDistance + " ";
    if (umDistance.equals(Util.UM_M)) {
      spDistance += !Util.endsWith234(sDistance) ? speechMT : speech234MT;
    } else if (umDistance.equals(Util.UM_KM)) {
      spDistance += !Util.endsWith234(sDistance) ? speechKM : speech234KM;
    } else if (umDistance.equals(Util.UM_YD)) {
      spDistance += !Util.endsWith234(sDistance) ? speechYD : speech234YD;
    } else if (umDistance.equals(Util.UM_MI)) {
      spDistance += !Util.endsWith234(sDistance) ? speechMI : speech234MI;
    } else if (umDistance.equals(Util.UM_NM)) {
      spDistance += !Util.endsWith234(sDistance) ? speechNM : speech234NM;
    }
    spDistance += ".";
    return spDistance;
  }

  /**
   * @param context
   * @param area    (in square meters)
   * @return format area value to write (m², km², yd² or mi²)
   */
  public static String formatArea(Context context, double area) {
    String areaString;
    // check if is negative
    if (area < 0) {
      return "---";
    }
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String unitSt = sp.getString("area_units_preference", "met");

    if (unitSt.equals("met")) {
      double distance = area;
      // Up to and including 200,000 m², the value stays in m². Above that it is shown in km², with
      // fewer decimals as the value grows; these values are rounded, not truncated. For example,
      // 250,000 m² gives "0.2500", and 12,345,678 m² gives "12.346".
      if (distance <= 200000) {
        areaString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(distance);
      } else if (distance < 10000000) {
        areaString = new DecimalFormat("0.0000", Util.getDecimalSymbol()).format(distance / 1000000);
      } else if (distance < 100000000) {
        areaString = new DecimalFormat("#0.000", Util.getDecimalSymbol()).format(distance / 1000000);
      } else if (distance < 1000000000) {
        areaString = new DecimalFormat("##0.00", Util.getDecimalSymbol()).format(distance / 1000000);
      } else if (distance < 10000000000d) {
        areaString = new DecimalFormat("###0.0", Util.getDecimalSymbol()).format(distance / 1000000);
      } else {
        areaString = new DecimalFormat("####0", Util.getDecimalSymbol()).format(distance / 1000000);
      }
    } else if (unitSt.equals("imp")) {
      // The yd² threshold of 200,000 is about 167,225 m². distance2 is in mi²; for example,
      // 1,000,000 m² is 1,195,990 yd², which gives "0.3861".
      double distance = area * YD2;
      double distance2 = area * MI2 / 1000000;
      if (distance <= 200000) {
        areaString = new DecimalFormat("##0", Util.getDecimalSymbol()).format(distance);
      } else if (distance2 < 10.0) {
        areaString = new DecimalFormat("0.0000", Util.getDecimalSymbol()).format(distance2);
      } else if (distance2 < 100.0) {
        areaString = new DecimalFormat("#0.000", Util.getDecimalSymbol()).format(distance2);
      } else if (distance2 < 1000.0) {
        areaString = new DecimalFormat("##0.00", Util.getDecimalSymbol()).format(distance2);
      } else if (distance2 < 10000.0) {
        areaString = new DecimalFormat("###0.0", Util.getDecimalSymbol()).format(distance2);
      } else {
        areaString = new DecimalFormat("####0", Util.getDecimalSymbol()).format(distance2);
      }
    } else {
      areaString = "---";
    }
    return areaString;
  }

  /**
   * @param context
   * @param area
   * @return
   */
  public static String getAreaUM(Context context, double area) {
    String umDistance;
    if (area < 0) {
      return "";
    }
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String unitSt = sp.getString("area_units_preference", "met");

    if (unitSt.equals("met")) {
      // These thresholds must match formatArea, including <= at 200,000, so the number and its
      // unit agree.
      umDistance = (area <= 200000) ? UM_M2 : UM_KM2;
    } else if (unitSt.equals("imp")) {
      double distance = area * YD2;
      umDistance = distance <= 200000 ? UM_YD2 : UM_MI2;
    } else {
      umDistance = "";
    }
    return umDistance;
  }

  /**
   * @param speechTime
   * @param speech1Hour
   * @param speech234Hours
   * @param speechHours
   * @param speech1Minute
   * @param speech234Minutes
   * @param speechMinutes
   * @param millis
   * @return prepare a string to speech elapsed time
   */
  public static String speechTime(String speechTime, String speech1Hour, String speech234Hours, String speechHours, String speech1Minute, String speech234Minutes, String speechMinutes,
                                  long millis) {
    // Leftover seconds are dropped and hours are not wrapped. Under one minute yields only the
    // label followed by ".".
    long seconds = (millis / 1000);
    int h = (int) (seconds / 3600);
    int m = (int) ((seconds - (h * 3600)) / 60);
    String spTime = speechTime + ":";
    // One hour uses its own word with no number. Checking endsWith234 before h > 1 makes 2, 3, 4,
    // 12, 22 and so on take the 234 form. Zero hours adds nothing.
    if (h == 1) {
      spTime += " " + speech1Hour;
    } else if (Util.endsWith234(h)) {
      spTime += " " + h + " " + speech234Hours;
    } else if (h > 1) {
      spTime += " " + h + " " + speechHours;
    }

    // The same rules apply to minutes.
    if (m == 1) {
      spTime += " " + speech1Minute;
    } else if (Util.endsWith234(m)) {
      spTime += " " + m + " " + speech234Minutes;
    } else if (m > 0) {
      spTime += " " + m + " " + speechMinutes;
    }
    spTime += ".";
    return spTime;
  }

  /**
   * @param adjustAltitude
   * @param altitude
   * @return Altitude adjusted to optional preference
   */
  public static double calculateAltitude(boolean adjustAltitude, double altitude) {
    // The -9999 sentinel passes through unchanged so later sentinel checks still work. The geoid
    // correction is subtracted only when adjustAltitude is true.
    return (altitude == -9999.0d ? altitude :
        ((altitude - (adjustAltitude ? GpsService.getGeoidCorrection() : 0))));
  }

  /**
   * @param ctx
   * @param altitude
   * @return format altitude value to write (m or f)
   */
  public static String formatAltitude(Context ctx, double altitude) {
    String altitudeString;
    if (altitude == -9999.0d) {
      altitudeString = ctx.getResources().getString(R.string.label_na);
    } else {
      // read user preference
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
      String unitSt = sp.getString("altitude_units_preference", "met");
      double a = altitude;
      if (unitSt.equals("imp")) {
        // in feet
        a = altitude * FT;
      }
      // Adding 0.5 before the cast rounds halves up for positive values. For negative values the
      // cast truncates toward zero, so -2.7 gives -2.
      altitudeString = "" + (int) (0.5 + a);
    }
    return altitudeString;
  }

  /**
   * This overload takes tenths of a metre: 1234 gives 123.4 m, shown as "123". The sentinel gives
   * "" instead of the N/A label.
   */
  public static String formatAltitude(Context ctx, int altitude) {
    String altitudeString = "";
    if (altitude == -9999.0d) {
      return altitudeString;
    } else {
      return formatAltitude(ctx, altitude / 10.0);
    }
  }

  /**
   * @param ctx
   * @return Unit of Measurement of altitude to Write (m or f)
   */
  public static String getAltitudeUM(Context ctx) {
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    String unitSt = sp.getString("altitude_units_preference", "met");
    String umAltitude = "";
    if (unitSt.equals("met")) {
      // for metric
      umAltitude = "m";
    } else if (unitSt.equals("imp")) {
      // for imperial
      umAltitude = "ft";
    } else {
      // for others
      umAltitude = "m";
    }
    return umAltitude;
  }

  /**
   * @param ctx
   * @param accuracy
   * @return format accuracy value to write (m or f)
   */
  public static String formatAccuracy(Context ctx, double accuracy) {
    String accuracyString;
    if (accuracy == -9999.0d) {
      accuracyString = ctx.getResources().getString(R.string.label_na);
    } else {
      // read user preference
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
      String unitSt = sp.getString("accuracy_units_preference", "met");
      if (unitSt.equals("met")) {
        // for metric
        accuracyString = new DecimalFormat("###0").format(accuracy);
      } else if (unitSt.equals("imp")) {
        // for imperial
        accuracyString = new DecimalFormat("###0.0", Util.getDecimalSymbol()).format(accuracy * FT);
      } else if (unitSt.equals("nau")) {
        // in natutical mile
        accuracyString = new DecimalFormat("###0.0", Util.getDecimalSymbol()).format(accuracy / NM);
      } else {
        // in meter (else if)
        accuracyString = new DecimalFormat("####0.00", Util.getDecimalSymbol()).format(accuracy);
      }
    }
    return accuracyString;
  }

  /**
   * @param ctx
   * @return Unit of Measurement of accuracy to Write (m or f)
   */
  public static String getAccuracyUM(Context ctx) {
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    String unitSt = sp.getString("accuracy_units_preference", "met");
    String umSpeed = "";
    if (unitSt.equals("met")) {
      // for metric
      umSpeed = "m";
    } else if (unitSt.equals("imp")) {
      // for imperial
      umSpeed = "ft";
    } else if (unitSt.equals("nau")) {
      // in natutical mile
      umSpeed = "nm";
    } else {
      // for others
      umSpeed = "m";
    }
    return umSpeed;
  }

  /**
   * @param context
   * @param geoCoord
   * @param separator (default is a space)
   * @return Return latitude and longitude formatted (47°00.0000'N 006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLatLon(Context context, GeoCoord geoCoord, String separator) {
    return geoCoord == null ? "" : formatLatLon(context, geoCoord.getLatitude(), geoCoord.getLongitude(), separator);
  }

  /**
   * @param context
   * @param latitude
   * @param longitude
   * @param separator (default is a space)
   * @return Return latitude and longitude formatted (47°00.0000'N 006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLatLon(Context context, double latitude, double longitude, String separator) {
    String latitudeString = "";
    // If either coordinate is the -9999 sentinel, the result is "". A null separator becomes a
    // space.
    if (latitude != -9999.0d && longitude != -9999.0d) {
      latitudeString = formatLatitude(context, latitude) + (separator != null ? separator : " ") + formatLongitude(context, longitude);
    }
    return latitudeString;
  }

  /**
   * @param context
   * @param latitudeE6
   * @param longitudeE6
   * @param separator   (default is a space)
   * @return Return latitude and longitude formatted (47°00.0000'N 006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLatLon(Context context, int latitudeE6, int longitudeE6, String separator) {
    String latitudeString = "";
    // E6 integers are degrees × 1,000,000, so 45,500,000 gives 45.5.
    if (latitudeE6 != -9999.0d && longitudeE6 != -9999.0d) {
      double latitude = latitudeE6 / 1E6d;
      double longitude = longitudeE6 / 1E6d;
      latitudeString = formatLatLon(context, latitude, longitude, separator);
    }
    return latitudeString;
  }

  /**
   * @param context
   * @param geoCoord
   * @return Return latitude formatted (47°00.0000'N) respect the coordinates units preference
   */
  public static String formatLatitude(Context context, GeoCoord geoCoord) {
    // geoCoord must not be null here, unlike in formatLatLon(GeoCoord).
    return formatLatitude(context, geoCoord.getLatitude());
  }

  /**
   * @param context
   * @param latitudeE6
   * @return Return latitude formatted (47°00.0000'N) respect the coordinates units preference
   */
  public static String formatLatitude(Context context, int latitudeE6) {
    String latitudeString = "";
    if (latitudeE6 == -9999.0d) {
    } else {
      double latitude;
      latitude = latitudeE6 / 1E6d;
      latitudeString = formatLatitude(context, latitude);
    }
    return latitudeString;
  }

  /**
   * @param context
   * @param latitude
   * @return Return latitude formatted (47°00.0000'N) respect the coordinates units preference
   */
  public static String formatLatitude(Context context, double latitude) {
    String latitudeString = "";
    if (latitude != -9999.0d) {
      // get user preference
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      String coordinatesUM = sp.getString("coordinates_units_preference", "DM");
      latitudeString = formatLatitude(context, latitude, coordinatesUM);
    }
    return latitudeString;
  }

  /**
   * @param context
   * @param latitude
   * @param coordinatesUM
   * @return Return the latitude in DD or DM or DMS
   */
  public static String formatLatitude(Context context,
                                      double latitude,
                                      String coordinatesUM) {
    String latitudeString = "";
    if (latitude != -9999.0d) {
      // The sign is removed here and carried only by the hemisphere letter. An unknown
      // coordinatesUM gives "".
      double lat = Math.abs(latitude);
      if (coordinatesUM.equals("D")) {
        // DD.DDD
        latitudeString = new DecimalFormat("00.000000", Util.getDecimalSymbol()).format(lat) + "°" +
            ((latitude >= 0) ? "N" : "S");
      } else if (coordinatesUM.equals("DM")) {
        // DD°MM.MMMM'
        int deg = (int) lat;
        // In DM form, 45.5 gives "45°30.0000'N".
        float min = (float) ((lat - deg) * (60));
        latitudeString = new DecimalFormat("00").format(Math.abs(deg)) + "°" +
            new DecimalFormat("00.0000", Util.getDecimalSymbol()).format(min) + "'" +
            ((latitude >= 0) ? "N" : "S");
      } else if (coordinatesUM.equals("DMS")) {
        // DD°MM'SS.SSS"
        int deg = (int) lat;
        // In DMS form, 45.508 gives degrees 45 and minutes 30 (from 30.48), then 28.8 seconds,
        // shown as 45°30'28.800"N.
        int min = (int) ((lat - deg) * 60);
        float sec = (float) (((lat - deg) * 60 - min) * 60);
        latitudeString = new DecimalFormat("00").format(Math.abs(deg)) + "°" +
            new DecimalFormat("00", Util.getDecimalSymbol()).format(min) + "'" +
            new DecimalFormat("00.000", Util.getDecimalSymbol()).format(sec) + "\"" +
            ((latitude >= 0) ? "N" : "S");
      }
    }
    return latitudeString;
  }

  /**
   * @param context
   * @param geoCoord
   * @return Return longitude formatted (006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLongitude(Context context, GeoCoord geoCoord) {
    return formatLongitude(context, geoCoord.getLongitude());
  }

  /**
   * @param context
   * @param longitudeE6
   * @return Return longitude formatted (006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLongitude(Context context, int longitudeE6) {
    String longitudeString = "";
    if (longitudeE6 == -9999) {
    } else {
      double longitude;
      longitude = longitudeE6 / 1E6d;
      longitudeString = formatLongitude(context, longitude);
    }
    return longitudeString;
  }

  /**
   * @param context
   * @param longitude
   * @return Return longitude formatted (006°00.0000'E) respect the coordinates units preference
   */
  public static String formatLongitude(Context context, double longitude) {
    String longitudeString = "";
    if (longitude != -9999.0) {
      // get user preference
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      String coordinatesUM = sp.getString("coordinates_units_preference", "DM");
      longitudeString = formatLongitude(context, longitude, coordinatesUM);
    }
    return longitudeString;
  }

  /**
   * @param context
   * @param longitude
   * @param coordinatesUM
   * @return Return the longitude in DD or DM or DMS
   */
  public static String formatLongitude(Context context,
                                       double longitude,
                                       String coordinatesUM) {
    String longitudeString = "";
    if (longitude != -9999.0d) {
      double lon = Math.abs((longitude));
      // Longitude uses three-digit degrees, so 6.25 in DM form gives "006°15.0000'E".
      if (coordinatesUM.equals("D")) {
        // DDD.DDDD
        longitudeString = new DecimalFormat("000.000000", Util.getDecimalSymbol()).format(Math.abs(lon)) + "°" +
            ((longitude >= 0) ? "E" : "W");
      } else if (coordinatesUM.equals("DM")) {
        // DDD°MM.MMMM'
        int deg = (int) lon;
        float min = (float) ((lon - deg) * (60));
        longitudeString = new DecimalFormat("000").format(Math.abs(deg)) + "°" +
            new DecimalFormat("00.0000", Util.getDecimalSymbol()).format(min) + "'" +
            ((longitude >= 0) ? "E" : "W");
      } else if (coordinatesUM.equals("DMS")) {
        // DDD°MM'SS.SSS"
        int deg = (int) lon;
        int min = (int) ((lon - deg) * 60);
        float sec = (float) (((lon - deg) * 60 - min) * 60);
        longitudeString = new DecimalFormat("000").format(Math.abs(deg)) + "°" +
            new DecimalFormat("00", Util.getDecimalSymbol()).format(min) + "'" +
            new DecimalFormat("00.000", Util.getDecimalSymbol()).format(sec) + "\"" +
            ((longitude >= 0) ? "E" : "W");
      }
    }
    return longitudeString;
  }

  /**
   * @param millis
   * @return a formatted string for elapsed time
   */
  public static String formatElapstime(Context context, Long millis) {
    String time;
    // Both null and -1 mean "no time".
    if (millis == null || millis == -1) {
      time = "---";
    } else {
      // For example, 3,725,000 ms gives "1:02:05", and 65,000 ms gives "1:05". Hours are not
      // wrapped at 24, and seconds are truncated.
      long seconds = (millis / 1000);
      int h = (int) (seconds / 3600);
      seconds -= (h * 3600);
      int m = (int) (seconds / 60);
      int s = (int) (seconds - (m * 60));
      if (h == 0)
        time = "" + m + ":" + (s < 10 ? "0" : "") + s;
      else
        time = "" + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }
    return time;
  }

  /**
   * @param ctx
   * @return true if the application is debuggable
   */
  public static boolean isDebugBuild(Context ctx) {
    boolean debugBuild = false;
    // Any failure is reported as not debuggable.
    try {
      PackageManager manager = ctx.getPackageManager();
      PackageInfo i = manager.getPackageInfo(ctx.getPackageName(), 0);
      debugBuild = (i.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
    }
    return debugBuild;
  }

  /**
   * Regex for latitude
   */
  private static final String regexLatitude = "([0-8][0-9]|[9][0])\u00B0[0-9][0-9]\\.([0-9]){1,4}[NS]";

  /**
   * Regex for longitude
   */
  private static final String regexLongitude = "([0][0-9][0-9]|[1][0-7][0-9]|[1][8][0])\u00B0[0-9][0-9]\\.([0-9]){1,4}[EW]";

  /**
   * @param latitude
   * @return true if latitude match pattern ( DDXXXdd.dddd ), false otherwise
   */
  public static boolean testLatitude(String latitude) {
    // The input must not be null; it is upper-cased, so "n" is accepted. For example, "45°30.5N"
    // matches: degrees 00-90, two minute digits, 1-4 decimals, and no apostrophe. The degree sign
    // must be U+00B0.
    Pattern p = Pattern.compile(regexLatitude);
    Matcher m = p.matcher(latitude.toUpperCase());
    return m.matches();
  }

  /**
   * @param longitude
   * @return true if longitude match pattern ( DDDXXXdd.dddd ), false otherwise
   */
  public static boolean testLongitude(String longitude) {
    // For example, "006°15.25E" matches, with degrees 000-180.
    Pattern p = Pattern.compile(regexLongitude);
    Matcher m = p.matcher(longitude.toUpperCase());
    return m.matches();
  }

  /**
   * @param dp
   * @return dp in pixel
   */
  public static int dp2px(Context ctx, int dp) {
    return dp2px(ctx, (float) dp);
  }

  /**
   * @param dp
   * @return dp in pixel
   */
  public static int dp2px(Context ctx, float dp) {
    final float scale = ctx.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 5 px.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * @param px
   * @return px to dp
   */
  public static float px2dp(Context ctx, int px) {
    return px2dp(ctx, (float) px);
  }

  /**
   * @param px
   * @return px to dp
   */
  public static float px2dp(Context ctx, float px) {
    final float scale = ctx.getResources().getDisplayMetrics().density;
    // The result is returned unrounded as a float.
    return (px) / scale;
  }

  /**
   * @param ctx
   * @param px
   * @return
   */
  public static float px2sp(Context ctx, float px) {
    final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
    return px / scale;
  }

  /**
   * @param sp
   * @return sp, in pixels
   */
  public static float sp2px(Context ctx, int sp) {
    return sp2px(ctx, (float) sp);
  }

  /**
   * @param sp
   * @return sp, in pixels
   */
  public static float sp2px(Context ctx, float sp) {
    final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
    return sp * scale;
  }

  /**
   * @param ctx
   * @param dp
   * @return
   */
  public static float dp2sp(Context ctx, float dp) {
    final float scaleDp = ctx.getResources().getDisplayMetrics().density;
    final float scaleSp = ctx.getResources().getDisplayMetrics().scaledDensity;
    // dp and sp are equal when the font scale is 1. At a scaledDensity of 1.3 × density, 13 dp
    // gives 10 sp.
    return (dp * scaleDp) / scaleSp;
  }

  /**
   * @param ctx
   * @param sp
   * @return
   */
  public static float sp2dp(Context ctx, float sp) {
    final float scaleDp = ctx.getResources().getDisplayMetrics().density;
    final float scaleSp = ctx.getResources().getDisplayMetrics().scaledDensity;
    return (sp / scaleDp) * scaleSp;
  }

  /**
   * @param ctx
   * @param txt
   */
  public static void errorToast(Context ctx, int txt) {
    Toast toast = Toast.makeText(ctx, txt, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    // A custom background with white message text. The message view is the platform's
    // android.R.id.message.
    toast.getView().setBackgroundResource(R.drawable.toast_red);
    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
    v.setTextColor(0xFFFFFFFF);
    toast.show();
  }

  /**
   * @param ctx
   * @param txt
   */
  public static void errorToast(Context ctx, String txt) {
    // The red background is the same one errorToast(int) uses.
    toast(ctx, R.drawable.toast_red, txt);
  }

  /**
   * @param ctx
   * @param txt
   */
  public static void toast(Context ctx, int res, String txt) {
    toast(ctx, res, txt, Toast.LENGTH_LONG);
  }

  /**
   * @param ctx
   * @param txt
   */
  public static void toast(Context ctx, int res, String txt, int length) {
    Toast toast = Toast.makeText(ctx, txt, length);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.getView().setBackgroundResource(res);
    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
    v.setTextColor(0xFFFFFFFF);
    toast.show();
  }

  /**
   * @param ctx
   * @param txt
   */
  public static void toast(Context ctx, int res, int txt, int length) {
    Toast toast = Toast.makeText(ctx, txt, length);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.getView().setBackgroundResource(res);
    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
    v.setTextColor(0xFFFFFFFF);
    toast.show();
  }

  /**
   * @param context
   * @return
   */
  public static boolean hasGPS(Context context) {
    return context.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_LOCATION_GPS);
  }

  /**
   * @param str
   * @param locale
   * @return Capitalize the first character of a string
   */
  public static String capitalize(String str, Locale locale) {
    // Null and empty input are returned as is. Upper-casing uses the default locale, so "abc"
    // gives "Abc".
    if (str == null || str.length() == 0) {
      return str;
    } else if (str.length() == 1) {
      str = str.toUpperCase();
    } else {
      str = str.substring(0, 1).toUpperCase() +
          str.substring(1);
    }
    return str;
  }

  /**
   * @param context
   * @return return current Screen Orientation
   */
  public static int getScreenOrientation(Activity context) {
    return context.getRequestedOrientation();
  }


  public static String getScreenOrientationFromPrefs(Activity context) {
    // Read last stored Screen Orientation from preferences
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The default "*" matches no branch of setScreenOrientation, which leaves the orientation
    // unchanged.
    String pref = prefs.getString("screen_orientation", "*");
    return pref;
  }

  /**
   * @param context
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public static void setScreenOrientation(Activity context) {
    // set screen orientation
    String pref = getScreenOrientationFromPrefs(context);
    // The reverse orientation constants need API 9, hence the TargetApi annotation.
    if (pref.equals("PORT")) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (pref.equals("LAND")) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else if (pref.equals("REVP")) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    } else if (pref.equals("REVL")) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }
  }

  /**
   * @return SDK version of the device
   */
  public static int getApiVersion() {
    return Build.VERSION.SDK_INT;
  }

  /**
   * @param context
   * @return versionName as declared in manifest
   */
  public static String getVersionName(Context context) {
    // Returns null when the package lookup fails.
    String version = null;
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return version;
  }

  public static String getPackage(Context context) {
    String cPackage = null;
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      cPackage = pInfo.packageName;
    } catch (PackageManager.NameNotFoundException e) {

    }
    return cPackage;
  }

  /**
   * @param object
   * @return transform an object to a string
   */
  public static String object2String(Object object) {
    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
    try {
      // The object must be Serializable. Otherwise writeObject throws an IOException and the
      // method returns null.
      ObjectOutputStream out = new ObjectOutputStream(arrayOutputStream);
      out.writeObject(object);
      out.close();
      arrayOutputStream.close();
      // one char per byte, so that string2Object gets the same bytes back
      return arrayOutputStream.toString("ISO-8859-1");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /***
   * @param string
   * @return Transform a string Object() to Object
   */
  public static Object string2Object(String string) {
    Object object = null;
    try {
      // The input must be a string from object2String and must not be null. ISO-8859-1 maps every
      // char back to exactly one byte, so the original serialized bytes are recovered. Any read
      // failure returns null.
      ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(string.getBytes("ISO-8859-1"));
      ObjectInputStream in = new ObjectInputStream(arrayInputStream);
      object = in.readObject();
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * @param color
   * @return alpha from int color
   */
  public static byte getAlpha(int color) {
    // The channel getters return signed bytes, so any value of 0x80 or more comes back negative;
    // for example, alpha 0xFF gives -1. Use (b & 0xFF) to get the 0-255 value. getColor masks them
    // back, so the two round-trip.
    return (byte) ((color & 0xFF000000) >> 24);
  }

  /**
   * @param color
   * @return red from int color
   */
  public static byte getRed(int color) {
    return (byte) ((color & 0x00FF0000) >> 16);
  }

  /**
   * @param color
   * @return green from int color
   */
  public static byte getGreen(int color) {
    return (byte) ((color & 0x0000FF00) >> 8);
  }

  /**
   * @param color
   * @return blue from int color
   */
  public static byte getBlue(int color) {
    return (byte) (color & 0x000000FF);
  }

  /**
   * @return int color from four byte alpha, red, green, blue
   */
  public static int getColor(byte alpha, byte red, byte green, byte blue) {
    // Each byte is masked after its shift because a byte widens to int with sign extension.
    // Without the mask, red = (byte) 0x80 would become 0xFFFFFF80 and, once shifted, would spill
    // set bits into the alpha byte. Shifts bind tighter than &, and & binds tighter than |, so
    // each term is shift-then-mask.
    return alpha << 24 & 0xFF000000
        | red << 16 & 0x00FF0000
        | green << 8 & 0x0000FF00
        | blue & 0x000000FF;
  }

  /**
   * @param color
   * @return String color (for kml)
   */
  public static String getKmlColor(int color) {
    // KML colors are written as aabbggrr, always fully opaque here
    int res = 0xFF000000
        | Util.getBlue(color) << 16 & 0x00FF0000
        | Util.getGreen(color) << 8 & 0x0000FF00
        | Util.getRed(color) & 0x000000FF;
    // For example, ARGB 0xFF112233 becomes "FF332211": red and blue are swapped and the alpha of
    // the input is dropped.
    String sColor = String.format("%08X", res & 0xFFFFFFFF);
    return sColor;
  }

  /**
   * @param color
   * @param alpha
   * @return
   */
  public static int changeAlpha(int color, int alpha) {
    // Only the low 8 bits of alpha survive the shift into the top byte. For example, alpha 0x80
    // with 0xFF123456 gives 0x80123456.
    return alpha << 24 | (0x00FFFFFF & color);
  }

  /**
   * @param latitudeE6
   * @param longitudeE6
   * @return
   */
  public static String[] geoCoding(Context ctx, int latitudeE6, int longitudeE6) {
    return geoCoding(ctx, latitudeE6 / 1E6f, longitudeE6 / 1E6f);
  }

  public static String[] geoCoding(Context ctx, float latitude, float longitude) {
    MyGeocoder geocoder = new MyGeocoder();
    return geocoder.getFromLocation(latitude, longitude);
  }

  /**
   * @return selected language
   */
  public static String setLanguage(Context ctx) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    String lang = sp.getString("language", "en");
    Locale locale = new Locale(lang);
    Configuration config = ctx.getResources().getConfiguration();
    config.locale = locale;
    // This changes the configuration held by these Resources; strings loaded afterwards use the
    // chosen language.
    ctx.getResources().updateConfiguration(config, null);
    return lang;
  }

  /**
   * @param str String to pad
   * @param len Right final length
   * @return
   */
  public static String padR(String str, int len) {
    str = nvl(str);
    // Null is padded from "". Longer strings are returned unchanged, not cut.
    while (str.length() < len) {
      str += " ";
    }
    return str;
  }

  /**
   * @param str String to pad
   * @param len Left final length
   * @return
   */
  public static String padL(String str, int len) {
    str = nvl(str);
    while (str.length() < len) {
      str = " " + str;
    }
    return str;
  }


  /**
   * Load from preferences if keep alive service is pressed
   *
   * @param context the context to manage preferences
   * @return true is keep alive service pressed
   */
  public static boolean loadKeepServiceAliveFromPrefs(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean alive = prefs.getBoolean("keep_service_alive", true);
    return alive;
  }

  /**
   * Load from preferences if the notification has to be shown
   *
   * @param context the context to manage preferences
   * @return true if the notification has to be shown
   */
  public static boolean loadShowNotificationFromPrefs(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean show = prefs.getBoolean("showNotification", true);
    return show;
  }

  /**
   * Load previous position on map
   *
   * @param context Context to manage preferences
   * @return
   */
  public static int[] loadMovedPositionFromPrefs(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    // -9999 marks a missing position, matching the sentinel checks in the formatting methods.
    int[] movedPosition = {sharedPrefs.getInt("moved_latitude_e6", -9999), sharedPrefs.getInt("moved_longitude_e6", -9999)};
    return movedPosition;
  }

  /**
   * Save the last map moved position
   *
   * @param context         Context to manage preferences
   * @param movedLatitudeE6
   * @param movedLongitudeE6
   */
  public static void saveMovedPositionToPrefs(Context context, int movedLatitudeE6, int movedLongitudeE6) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = sharedPrefs.edit();
    editor.putInt("moved_latitude_e6", movedLatitudeE6);
    editor.putInt("moved_longitude_e6", movedLongitudeE6);
    editor.commit();
  }

  /**
   * Delete the last map moved position
   *
   * @param context Context to manage preferences
   */
  public void removeMovedPositionFromPrefs(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = sharedPrefs.edit();
    editor.remove("moved_latitude_e6");
    editor.remove("moved_longitude_e6");
    editor.commit();
  }

  /**
   * Save autocenter map preference
   *
   * @param context         Context to manage preferences
   * @param isAutocenter mapAutocenter
   */
  public static void saveAutocenterToPrefs(Context context, boolean isAutocenter) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = sharedPrefs.edit();
    editor.putBoolean("map_autocenter", isAutocenter);
    editor.commit();
  }

  /**
   * Read last text distance menu option
   */
  public static String loadPathDistanceFromPrefs(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    return sharedPrefs.getString("path_distance", null);
  }

  /**
   * Read last text distance menu option type
   */
  public static int loadPathDistanceTypeFromPrefs(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    return sharedPrefs.getInt("path_distance_type", 0);
  }

  /**
   * Save last text distance menu option (removed when null)
   */
  public static void savePathDistanceToPrefs(Context context, String jsonPathDistance, int pathDistanceType) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    Editor editor = sharedPrefs.edit();
    // Null removes both keys, so a stale type is not left without its text.
    if (jsonPathDistance == null) {
      editor.remove("path_distance");
      editor.remove("path_distance_type");
    } else {
      editor.putString("path_distance", jsonPathDistance);
      editor.putInt("path_distance_type", pathDistanceType);
    }
    editor.commit();
  }

  public static float getFlagMinSize(Context context, float maxSize) {
    // read user preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean flagSized = sp.getBoolean("size_markers", true);
    // With "size_markers" on, the minimum size is max / 4.5, so 45 gives 10.
    return flagSized ? maxSize / 4.5f : maxSize;
  }

  /**
   * @param sharedPreferences
   * @param key
   * @param array
   */
  public static void saveArrayToPrefs(SharedPreferences sharedPreferences, String key, long[] array) {
    JSONArray jsonArray = new JSONArray();
    for (int c = 0; c < array.length; c++) {
      jsonArray.put(array[c]);
    }
    Editor editor = sharedPreferences.edit();
    editor.putString(key, jsonArray.toString());
    editor.commit();
  }

  /**
   * @param sharedPreferences
   * @param key
   * @return
   */
  public static long[] loadLongArrayFromPrefs(SharedPreferences sharedPreferences, String key) {
    long[] array;
    String sp = sharedPreferences.getString(key, null);
    // A missing key or unparsable JSON yields an empty array, never null.
    if (sp == null) {
      array = new long[]{};
    } else {
      try {
        JSONArray jsonArray = new JSONArray(sp);
        array = new long[jsonArray.length()];
        for (int c = 0; c < jsonArray.length(); c++) {
          array[c] = jsonArray.getLong(c);
        }
      } catch (JSONException e) {
        array = new long[]{};
      }
    }
    return array;
  }

  /**
   * Wait in the thread for ms milli seconds
   *
   * @param ms thread sleep
   */
  public static void delay(int ms) {
    try {
      // When the interrupt is caught, the thread's interrupted flag is left cleared.
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static void setWidthHeight(View view, int width, int height) {
    // The view must already have layout params. They are changed in place and set again so the
    // view lays out anew.
    LayoutParams params = view.getLayoutParams();
    params.width = width;
    params.height = height;
    view.setLayoutParams(params);
  }

  public static void setWidthHeight(ViewGroup group, int width, int height) {
    LayoutParams params = group.getLayoutParams();
    params.width = width;
    params.height = height;
    group.setLayoutParams(params);
  }

  public static void setWidthHeight(TextView group, int width, int height) {
    LayoutParams params = group.getLayoutParams();
    params.width = width;
    params.height = height;
    group.setLayoutParams(params);
  }

  public static String userRoot() {
    return File.separator + "mnt";
  }

  /**
   * Check if specific shared library is installed
   *
   * @param libraryName System shared library
   * @return
   */
  public static boolean hasSystemSharedLibraryInstalled(Context ctx, String libraryName) {
    boolean hasLibraryInstalled = false;
    // A null or empty name returns false without querying the package manager.
    if (!isEmpty(libraryName)) {
      String[] installedLibraries = ctx.getPackageManager().getSystemSharedLibraryNames();
      if (installedLibraries != null) {
        for (String s : installedLibraries) {
          if (libraryName.equals(s)) {
            return true;
          }
        }
      }
    }
    return hasLibraryInstalled;
  }

  /**
   * @param number
   * @return true if number ends with 2, 3 or 4
   */
  public static boolean endsWith234(int number) {
    return endsWith234(number + "");
  }

  /**
   * @param number
   * @return true if number ends with 2, 3 or 4
   */
  public static boolean endsWith234(String number) {
    boolean result = false;
    if (number != null) {
      // A non-null number must be non-empty, since the last character is taken.
      String c = number.substring(number.length() - 1);
      result = false;
      if (c.equals("2") || c.equals("3") || c.equals("4")) {
        result = true;
      }
    }
    return result;
  }

  /**
   * @param id
   * @return true if id is valid >= 0, false otherwise
   */
  public static boolean isValidID(Long id) {
    return id != null && id >= 0;
  }

  /**
   * Offset between UTC and local time zone in milliseconds
   */
  public static long offsetFromUtcMillis() {
    TimeZone tz = TimeZone.getDefault();
    Date now = new Date();
    // The offset includes daylight saving at the current instant; for example, UTC+1 gives
    // 3,600,000.
    return tz.getOffset(now.getTime());
  }
}
