/*
 * Base activity for the app's live GPS screens. It starts GpsService if needed, binds to it in
 * onResume and unbinds in onPause. Over the same span it registers and unregisters nine broadcast
 * receivers, and subclasses react through the abstract on... callbacks. initViews looks up shared
 * views by id and is re-run on configuration change, and updateLabels fills them from GpsService's
 * static getters after converting the position to the selected datum. Preferences set the units,
 * coordinate format, time format, background and language, and onActivityResult pushes them back
 * into the service after settings. Static fields (service reference, bound flag, cached
 * background, ad flags) are shared by every subclass instance in the process.
 */
package com.soldario.gps.test.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.CoordinateFormatter;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.CurrentTimeService;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.DatumProvider;
import com.soldario.widget.CustomMenu;
import com.soldario.widget.MenuItemListener;
import com.soldario.widget.TextViewFont;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseGpsActivity extends Activity {

	/**
	 * Boxed and unset until the setters run, so each must be set before isPrimaryFlag or
	 * isAdsEnabled unboxes it. childDirectedAds is read only inside loadAdBanner, and only after
	 * isAdsEnabled returned true.
	 */
	private static Boolean primaryFlag;
	private static Boolean adsEnabled;
	private static Boolean childDirectedAds;

	public static void setPrimaryFlag(boolean primary) {
		primaryFlag = primary;
	}

	public static void setSecondaryFlag(boolean secondary) {
		adsEnabled = secondary;
	}

	public static void setTertiaryFlag(boolean tertiary) {
		childDirectedAds = tertiary;
	}

	public static boolean isPrimaryFlag() {
		return primaryFlag;
	}

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	/**
	 * Shared by all screens: onResume binds when this is null or serviceBound is false.
	 * startTracking and stopTracking dereference it directly, so they need a connected service.
	 */
	protected static GpsService gpsService = null;
	protected static boolean serviceBound = false;

	/**
	 * Cache reused across screens: loadBackground decodes again only when the background
	 * preference differs from backgroundName.
	 */
	protected static BitmapDrawable backgroundDrawable = null;
	protected static String backgroundName = null;
	
	private OrientationEventListener orientationListener;
	/**
	 * pausedFlag decides in onDestroy whether the service is stopped; resumedFlag is true while in
	 * the foreground and cleared before launching the app's own child screens, so onPause can tell
	 * them apart from really leaving.
	 */
	private boolean pausedFlag;
	private boolean resumedFlag;
	private int screenMinSize;

	protected ViewGroup containerLayout;
	protected ViewGroup positionLayout;
	protected ViewGroup accuracyLayout;
	protected ViewGroup speedLayout;
	protected ViewGroup altitudeLayout;
	protected ViewGroup distanceLayout;
	protected ViewGroup utmMgrsLayout;
	protected ViewGroup elapsedTimeLayout;
	protected ViewGroup currentTimeLayout;
	protected ViewGroup avgSpeedLayout;
	protected ViewGroup maxSpeedLayout;

	protected TextViewFont compassMenuItem;
	protected TextViewFont skySatMenuItem;
	protected TextViewFont histogramMenuItem;
	protected TextViewFont navigationMenuItem;
	protected TextViewFont mapMenuItem;
	protected TextViewFont markerMenuItem;
	protected TextViewFont settingsMenuItem;

	protected TextView datumView;
	protected TextView positionView;
	protected TextView locationView;
	protected TextView latitudeView;
	protected TextView longitudeView;
	protected TextView utmView;
	protected TextView mgrsView;
	protected TextView accuracyView, speedView, bearingView;
	protected TextView altitudeView;
	protected TextView avgSpeedView;
	protected TextView maxSpeedView;
	protected TextView currentTimeView;
	protected TextView elapsedTimeView;
	protected TextView distanceView;
	protected TextView accuracyUnitView, speedUnitView, altitudeUnitView, distanceUnitView, avgSpeedUnitView, maxSpeedUnitView;
	protected TextView currentTimeUnitView;

	private CurrentTimeReceiver currentTimeReceiver;
	private ElapsedTimeReceiver elapsedTimeReceiver;
	private GpsLevelReceiver gpsLevelReceiver;
	private GpsStatusReceiver gpsStatusReceiver;
	private GpsLocationReceiver gpsFixReceiver;
	private AgpsStatusReceiver agpsStatusReceiver;
	private PressureAltitudeReceiver pressureAltitudeReceiver;
	private VmgReceiver vmgReceiver;
	private LanguageReceiver languageReceiver;

	/**
	 * -1 means no page. initMenuItems highlights the item whose page number matches and leaves
	 * that item without a click listener.
	 */
	protected int lastPage = -1;

	protected CustomMenu mainMenu, secondaryMenu;
	protected Display defaultDisplay;
	protected SharedPreferences prefs;
	protected Typeface appFont, lcdFont;
	/**
	 * When true, back while the tracking state is 3 asks for confirmation instead of closing.
	 */
	protected boolean exitArmed;

	private Display display;

	private ServiceConnection gpsConnection = new PageServiceConnection(this);

	protected boolean useUtmCoordinates;

	protected int compassOffset;
	/**
	 * updateCurrentTime draws nothing while this holds -1L.
	 */
	protected long lastTime;

	protected String currentLocale;
	protected String language;

	protected AudioManager audioManager;
	protected CoordinateFormatter coordFormatter;

	/**
	 * Subclass callbacks. onServicesReconnected and onServicesRestarted are called, in that order,
	 * after returning from settings.
	 */
	protected abstract void onLocationUpdated();
	protected abstract void onAgpsStatusChanged();
	protected abstract void onPressureAltitudeChanged();
	protected abstract void onGpsFixChanged();
	protected abstract void onVmgUpdate(float speed, float distance, float bearing, float direction);
	protected abstract void onServicesReconnected();
	protected abstract void onServicesRestarted();

	/**
	 * Counterpart of the FLAG_KEEP_SCREEN_ON added in onResume, so the screen can sleep once this
	 * activity is in the background.
	 */
	private void clearKeepScreenOn() {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Field initializers hand each listener this activity before the constructor body runs.
	 * initViews shares a listener between layouts, for example speedLongClick serves speed,
	 * average speed, max speed and distance.
	 */
	MenuItemListener menuItemListener = new OptionsMenuListener(this);
	protected View.OnClickListener menuClickListener = new MainMenuClickListener(this);
	protected View.OnLongClickListener elapsedTimeLongClick = new Dialog12LongClickListener(this);
	protected View.OnLongClickListener currentTimeLongClick = new Dialog11LongClickListener(this);
	protected View.OnLongClickListener positionLongClick = new Dialog13LongClickListener(this);
	protected View.OnLongClickListener speedLongClick = new Dialog14LongClickListener(this);
	protected View.OnLongClickListener areaLongClick = new Dialog15LongClickListener(this);
	protected View.OnLongClickListener altitudeLongClick = new Dialog16LongClickListener(this);
	protected View.OnLongClickListener accuracyLongClick = new Dialog17LongClickListener(this);

	/**
	 * Language is applied first so the dialog strings follow the chosen locale. Not cancelable, so
	 * the user must pick yes or no.
	 */
	void openExitDialog() {
		UnitFormat.applyLanguage(getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit_title).setMessage(R.string.exit_message)
		.setCancelable(false).setPositiveButton(R.string.yes, new ExitConfirmListener(this))
		.setNegativeButton(R.string.no, new DialogCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Unlike the exit dialog, back or an outside tap can dismiss this one.
	 */
	void openXtraDataDialog() {
		UnitFormat.applyLanguage(getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.menu_xtraData).setMessage(R.string.xtraData_message)
		.setCancelable(true).setPositiveButton(R.string.yes, new XtraDataAlertListener(this))
		.setNegativeButton(R.string.no, new ConfirmDialogCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The first argument is the id passed to menuItemListener, so ids need not follow display
	 * order, which is the order of the addItem calls. The rebuild is skipped while the menu is
	 * visible so its items are not cleared under the user.
	 */
	private void buildOptionsMenu() {
		if (!mainMenu.isShowing()) {
			mainMenu.clearItems();
			mainMenu.addItem(1, R.string.menu_whatsnew, "n");
			mainMenu.addItem(2, R.string.menu_help, "?");
			mainMenu.addItem(6, R.string.menu_share, "d");
			mainMenu.addItem(5, R.string.menu_export, "h");
			mainMenu.addItem(7, R.string.menu_coordconv, "l");
			mainMenu.addItem(8, R.string.menu_xtraData, "a");
			mainMenu.addItem(3, R.string.menu_settings, "o");
			mainMenu.addItem(4, R.string.menu_info, "i");
			mainMenu.addItem(0, R.string.menu_exit, "x");
		}
	}

	/**
	 * Wraps the builder's dialog with a ConditionalDismissListener that keeps the builder, so
	 * dismiss handling can see the chosen preference.
	 */
	private Dialog createPreferenceDialog(ChoiceDialogBuilder builder) {
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new ConditionalDismissListener(this, builder));
		return dialog;
	}

	/**
	 * Closes the secondary menu before showing the main one so only one popup is visible at a
	 * time. Any exception from show is swallowed, leaving the menu closed.
	 */
	private void toggleOptionsMenu() {
		if (mainMenu != null) {
			if (mainMenu.isShowing()) {
				mainMenu.dismiss();
			} else {
				try {
					if (secondaryMenu.isShowing()) {
						secondaryMenu.dismiss();
					}
					mainMenu.show(findViewById(R.id.container));
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Same as createPreferenceDialog but with a TimeServiceDismissListener; onCreateDialog uses it
	 * only for dialog 11.
	 */
	private Dialog createPreferenceDialogWithListener(ChoiceDialogBuilder builder) {
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new TimeServiceDismissListener(this, builder));
		return dialog;
	}

	/**
	 * The field holds only the latest receiver, so each register call must be balanced by the
	 * unregister call before registering again; onResume and onPause keep that pairing.
	 */
	public void registerGpsFixReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LOCATION");
		gpsFixReceiver = new GpsLocationReceiver(this);
		registerReceiver(gpsFixReceiver, f1);
	}

	/**
	 * Errors from unregisterReceiver are ignored, and nulling the field makes a second call a
	 * no-op.
	 */
	public void unregisterGpsFixReceiver() {
		if (gpsFixReceiver != null) {
			try {
				unregisterReceiver(gpsFixReceiver);
			} catch (Exception e) {
			}
			gpsFixReceiver = null;
		}
	}

	public void registerAgpsStatusReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.AGPS_STATUS_CHANGE");
		agpsStatusReceiver = new AgpsStatusReceiver(this);
		registerReceiver(agpsStatusReceiver, f1);
	}

	public void unregisterAgpsStatusReceiver() {
		if (agpsStatusReceiver != null) {
			try {
				unregisterReceiver(agpsStatusReceiver);
			} catch (Exception e) {
			}
			agpsStatusReceiver = null;
		}
	}

	public void registerPressureAltitudeReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.PRESSURE_ALTITUDE_FILTER");
		pressureAltitudeReceiver = new PressureAltitudeReceiver(this);
		registerReceiver(pressureAltitudeReceiver, f1);
	}

	public void unregisterPressureAltitudeReceiver() {
		if (pressureAltitudeReceiver != null) {
			try {
				unregisterReceiver(pressureAltitudeReceiver);
			} catch (Exception e) {
			}
			pressureAltitudeReceiver = null;
		}
	}

	public void registerLanguageReceiver() {
		IntentFilter filter = new IntentFilter("com.soldario.service.speech.intentfilter.LANGUAGE_AVAILABLE");
		languageReceiver = new LanguageReceiver(this);
		registerReceiver(languageReceiver, filter);
	}

	/**
	 * Unlike the other unregister methods, this one lets an exception from unregisterReceiver
	 * propagate.
	 */
	public void unregisterLanguageReceiver() {
		if (languageReceiver != null) {
			unregisterReceiver(languageReceiver);
			languageReceiver = null;
		}
	}

	public void registerVmgReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.VMG_UPDATE");
		vmgReceiver = new VmgReceiver(this);
		registerReceiver(vmgReceiver, f1);
	}

	public void unregisterVmgReceiver() {
		if (vmgReceiver != null) {
			try {
				unregisterReceiver(vmgReceiver);
			} catch (Exception e) {
			}
			vmgReceiver = null;
		}
	}

	/**
	 * Empty hook called after each volume key has changed the music stream volume.
	 */
	protected void onVolumeKeyPressed() {
	}

	protected int getMediaVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Only the exact value "UTM" sets the flag; MGRS, locator and degree formats all leave it
	 * false.
	 */
	protected void loadUnitsPreference() {
		String coordinatesPreference = prefs.getString("coordinates_units_preference", "DM");
		useUtmCoordinates = coordinatesPreference.equals("UTM");
	}

	/**
	 * The preference value is appended to "bg_img_" to look up a drawable, so "cls01" loads
	 * bg_img_cls01. If no such drawable exists, getIdentifier returns 0 and the cached drawable,
	 * possibly null, is applied unchanged.
	 */
	protected void loadBackground() {
		containerLayout = (ViewGroup) findViewById(R.id.container);
		if (containerLayout != null) {
			String background = prefs.getString("background", "cls01");
			if (backgroundDrawable == null || backgroundName == null || (backgroundName != null && !backgroundName.equals(background))) {
				int resourceId = getResources().getIdentifier("bg_img_" + background, "drawable", getPackageName());
				if (resourceId > 0) {
					backgroundName = background;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
					backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
					// Repeat tiling lets a small image cover the whole container.
					backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
			}
			containerLayout.setBackgroundDrawable(backgroundDrawable);
		}
	}

	/**
	 * Writes the unit labels first and sets every value to N/A, then overwrites the values from
	 * the current sample if one exists. Views absent from the layout are null and skipped.
	 */
	protected void updateLabels() {
		if (accuracyUnitView != null) {
			accuracyUnitView.setText(UnitFormat.accuracyUnit(this));
		}
		if (altitudeUnitView != null) {
			altitudeUnitView.setText(UnitFormat.altitudeUnit(this));
		}
		if (distanceUnitView != null) {
			distanceUnitView.setText(UnitFormat.distanceUnit(this, GpsService.getElapsedDistance()));
		}
		if (speedUnitView != null) {
			speedUnitView.setText(UnitFormat.defaultSpeedUnit(this));
		}
		if (avgSpeedUnitView != null) {
			avgSpeedUnitView.setText(UnitFormat.defaultSpeedUnit(this));
		}
		if (maxSpeedUnitView != null) {
			maxSpeedUnitView.setText(UnitFormat.defaultSpeedUnit(this));
		}
		if (accuracyView != null) {
			accuracyView.setText(getResources().getString(R.string.label_na));
		}
		if (speedView != null) {
			speedView.setText(getResources().getString(R.string.label_na));
		}
		if (altitudeView != null) {
			altitudeView.setText(getResources().getString(R.string.label_na));
		}
		if (bearingView != null) {
			bearingView.setText(getResources().getString(R.string.label_na));
		}
		if (positionView != null) {
			positionView.setText(getResources().getString(R.string.label_na));
		}
		if (latitudeView != null) {
			latitudeView.setText(getResources().getString(R.string.label_na));
		}
		if (longitudeView != null) {
			longitudeView.setText(getResources().getString(R.string.label_na));
		}
		if (utmView != null) {
			utmView.setText(getResources().getString(R.string.label_na));
		}
		if (mgrsView != null) {
			mgrsView.setText(getResources().getString(R.string.label_na));
		}
		if (datumView != null) {
			String abbr = DatumProvider.getDatum(this).getCode();
			// The datum code "WGE" is shown as "WGS84"; any other code is shown as returned.
			if (abbr.equals("WGE")) {
				datumView.setText("WGS84");
			} else {
				datumView.setText(DatumProvider.getDatum(this).getCode());
			}
		}

		LocationSnapshot sample = GpsService.getCurrentSample();

		if (sample != null) {

			// Converting to the selected datum before display keeps position and height consistent
			// with the datum label.
			Coordinate point1 = new Coordinate(sample.getLatitude(), sample.getLongitude(), sample.getAltitude());

			point1 = point1.convertToDatum(DatumProvider.getDatum(this));

			if (accuracyView != null) {
				accuracyView.setText(UnitFormat.formatAccuracy(this, sample.getAccuracy()));
			}

			// Speed, bearing and altitude are filled only when the fix source is 0; otherwise they
			// keep the N/A set above.
			if (GpsService.getFixSource() == 0) {
				if (speedView != null) {
					speedView.setText(UnitFormat.formatSpeed(this, sample.getSpeed()));
				}
				if (bearingView != null) {
					bearingView.setText(UnitFormat.formatDegrees(this, sample.getBearing()));
				}
				if (altitudeView != null) {
					altitudeView.setText(UnitFormat.formatAltitude(this, point1.getHeight()));
				}
			}

			updatePosition(point1.getLatitude(), point1.getLongitude());
		}

		// Average and maximum speed are refreshed only when the tracking state is not 3.
		if (GpsService.getTrackingState() != 3) {

			updateAvgSpeedView(GpsService.getAverageSpeed());
			updateMaxSpeedView(GpsService.getMaxSpeed());

		}
	}

	/**
	 * Skipped when the tracking state is 3 or no distance is available, so the view keeps its
	 * previous text.
	 */
	protected void updateDistanceFromService() {
		if (GpsService.getTrackingState() != 3) {
			if (GpsService.getElapsedDistance() != null) {
				updateDistanceView(GpsService.getElapsedDistance());
			}
		}
	}

	/**
	 * Skipped when the tracking state is 3 or no elapsed time is available.
	 */
	protected void updateElapsedTimeFromService() {
		if (GpsService.getTrackingState() != 3) {
			if (GpsService.getElapsedTime() != null) {
				updateElapsedTimeView(GpsService.getElapsedTime());
			}
		}
	}

	/**
	 * Uses the default time zone. For a time of 15:05:09, "H24" shows 15:05:09 and hides the unit
	 * view; any other value shows 3:05:09 with "PM", since getHours is 15.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void updateCurrentTime() {
		if (currentTimeView != null && currentTimeUnitView != null) {
			String format = prefs.getString("curtime_units_preference", "H24");
			if (lastTime != -1L) {
				Date currentTime = new Date(lastTime);
				if (format.equals("H24")) {
					SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
					currentTimeView.setText(sdf.format(currentTime));
					currentTimeUnitView.setVisibility(View.GONE);
					currentTimeUnitView.setText("");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss");
					currentTimeView.setText(sdf.format(currentTime));
					currentTimeUnitView.setVisibility(View.VISIBLE);
					currentTimeUnitView.setText(currentTime.getHours() < 12 ? "AM" : "PM");
				}
			}
		}
	}

	/**
	 * Passing the container as root attaches the inflated layout to it, and the container itself
	 * is returned.
	 */
	protected View inflateLayout(ViewGroup container, int layout) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, container);
	}

	/**
	 * Any id missing from the current layout yields null, which is why every later update
	 * null-checks. Re-run on configuration change, so listeners and the banner are set up again.
	 */
	protected void initViews() {

		loadBackground();

		initMenuItems();

		LinearLayout admobLayout = (LinearLayout) findViewById(R.id.admob);
		loadAdBanner(admobLayout);

		positionLayout = (ViewGroup) findViewById(R.id.lyPosition);
		accuracyLayout = (ViewGroup) findViewById(R.id.lyAccuracy);
		speedLayout = (ViewGroup) findViewById(R.id.lySpeed);
		altitudeLayout = (ViewGroup) findViewById(R.id.lyAltitude);
		distanceLayout = (ViewGroup) findViewById(R.id.lyDistance);
		utmMgrsLayout = (ViewGroup) findViewById(R.id.lyUtmMgrs);
		elapsedTimeLayout = (ViewGroup) findViewById(R.id.lyElapstime);
		currentTimeLayout = (ViewGroup) findViewById(R.id.lyCurtime);
		avgSpeedLayout = (ViewGroup) findViewById(R.id.lyAvgSpeed);
		maxSpeedLayout = (ViewGroup) findViewById(R.id.lyMaxSpeed);

		datumView = (TextView) findViewById(R.id.tvDatum);
		positionView = (TextView) findViewById(R.id.tvPosition);
		locationView = (TextView) findViewById(R.id.tvLocation);
		latitudeView = (TextView) findViewById(R.id.tvLatitude);
		longitudeView = (TextView) findViewById(R.id.tvLongitude);
		utmView = (TextView) findViewById(R.id.tvUtm);
		mgrsView = (TextView) findViewById(R.id.tvMgrs);
		accuracyView = (TextView) findViewById(R.id.tvAccuracy);
		speedView = (TextView) findViewById(R.id.tvSpeed);
		bearingView = (TextView) findViewById(R.id.tvBearing);
		altitudeView = (TextView) findViewById(R.id.tvAltitude);
		avgSpeedView = (TextView) findViewById(R.id.tvAvgSpeed);
		maxSpeedView = (TextView) findViewById(R.id.tvMaxSpeed);
		elapsedTimeView = (TextView) findViewById(R.id.tvElapstime);
		currentTimeView = (TextView) findViewById(R.id.tvCurtime);
		distanceView = (TextView) findViewById(R.id.tvDistance);

		accuracyUnitView = (TextView) findViewById(R.id.um_accuracy);
		speedUnitView = (TextView) findViewById(R.id.um_speed);
		altitudeUnitView = (TextView) findViewById(R.id.um_altitude);
		distanceUnitView = (TextView) findViewById(R.id.um_distance);
		avgSpeedUnitView = (TextView) findViewById(R.id.um_avg_speed);
		maxSpeedUnitView = (TextView) findViewById(R.id.um_max_speed);
		currentTimeUnitView = (TextView) findViewById(R.id.um_curtime);

		if (positionLayout != null) {
			positionLayout.setOnLongClickListener(positionLongClick);
		}
		if (utmMgrsLayout != null) {
			utmMgrsLayout.setOnLongClickListener(positionLongClick);
		}
		if (speedLayout != null) {
			speedLayout.setOnLongClickListener(speedLongClick);
		}
		if (avgSpeedLayout != null) {
			avgSpeedLayout.setOnLongClickListener(speedLongClick);
		}
		if (maxSpeedLayout != null) {
			maxSpeedLayout.setOnLongClickListener(speedLongClick);
		}
		if (distanceLayout != null) {
			distanceLayout.setOnLongClickListener(speedLongClick);
		}
		if (altitudeLayout != null) {
			altitudeLayout.setOnLongClickListener(altitudeLongClick);
		}
		if (accuracyLayout != null) {
			accuracyLayout.setOnLongClickListener(accuracyLongClick);
		}
		if (elapsedTimeLayout != null) {
			elapsedTimeLayout.setOnLongClickListener(elapsedTimeLongClick);
		}
		if (currentTimeLayout != null) {
			currentTimeLayout.setOnLongClickListener(currentTimeLongClick);
		}
	}

	/**
	 * Reads the preference on each call rather than using useUtmCoordinates. "DM" and any
	 * unrecognised value fall to the last branch, which alone also fills the separate latitude and
	 * longitude views.
	 */
	public void updatePosition(double lat, double lon) {
		String coordinatesPreference = prefs.getString("coordinates_units_preference", "DM");
		if (coordinatesPreference.equals("UTM")) {
			if (positionView != null) {
				positionView.setText(coordFormatter.toUtm(lat, lon));
			}
		} else if (coordinatesPreference.equals("MGRS")) {
			if (positionView != null) {
				positionView.setText(coordFormatter.toMgrs(lat, lon));
			}
		} else if (coordinatesPreference.equals("LOC3")) {
			if (positionView != null) {
				// LOC3 and LOC6 differ only in the value 3 or 6 passed to toLocator.
				positionView.setText(coordFormatter.toLocator(lat, lon, 3));
			}
		} else if (coordinatesPreference.equals("LOC6")) {
			if (positionView != null) {
				positionView.setText(coordFormatter.toLocator(lat, lon, 6));
			}
		} else {
			if (positionView != null) {
				positionView.setText(UnitFormat.formatLatLon(this, lat, lon, "   "));
			}
			if (latitudeView != null) {
				latitudeView.setText(UnitFormat.formatLatitude(this, lat));
			}
			if (longitudeView != null) {
				longitudeView.setText(UnitFormat.formatLongitude(this, lon));
			}
		}
	}

	/**
	 * Maps the display rotation to a heading correction: 90 gives -270 and 270 gives -90. An
	 * unknown value leaves the previous offset.
	 */
	public void setCompassOffset(int rotation) {
		switch (rotation) {
		case Surface.ROTATION_0:
			compassOffset = 0;
			break;

		case Surface.ROTATION_90:
			compassOffset = -270;
			break;

		case Surface.ROTATION_180:
			compassOffset = -180;
			break;

		case Surface.ROTATION_270:
			compassOffset = -90;
			break;

		default:
			break;

		}
	}

	/**
	 * getOrientation returns the Surface rotation constant. In rotation 0 or 180, a positive
	 * UnitFormat.hourOfDay(elapsed) switches to the navDates size, otherwise valueLarge is used.
	 * Other rotations keep the current size.
	 */
	protected void updateElapsedTimeView(long elapsed) {
		if (elapsedTimeView != null) {
			int orientation = getScreenDisplay().getOrientation();
			int hours = UnitFormat.hourOfDay(elapsed);
			// Rotation 0 or 180: longer values get a smaller font
			if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
				float size = hours > 0 ? getResources().getDimension(R.dimen.navDates)
						: getResources().getDimension(R.dimen.valueLarge);
				elapsedTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			elapsedTimeView.setText(UnitFormat.formatElapsedTime(this, Long.valueOf(elapsed)));
		}
	}

	/**
	 * Each known id builds a single-choice dialog bound to a preference key and its default value;
	 * unknown ids return null. Activity calls this once per id and reuses the dialog on later
	 * showDialog calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		ChoiceDialogBuilder dialogBuilder = null;
		switch (id) {

		case 12: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("speechinterval_preference", "1");
			dialogBuilder.setTitleResId(R.string.prefs_title_speechinterval);
			dialogBuilder.setDefaultResId(R.string.prefs_summary_speechinterval);
			dialogBuilder.setItemsResId(R.array.entries_speechinterval_preference);
			dialogBuilder.setValuesResId(R.array.values_speechinterval_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		case 11: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("intervalSpeechCurrentTime_preference", "5");
			dialogBuilder.setTitleResId(R.string.prefs_title_intervalcurrenttimespeech);
			dialogBuilder.setDefaultResId(R.string.prefs_summary_intervalcurrenttimespeech);
			dialogBuilder.setItemsResId(R.array.entries_intervalcurrenttimespeech);
			dialogBuilder.setValuesResId(R.array.values_intervalcurrenttimespeech);
			result = createPreferenceDialogWithListener(dialogBuilder);
			break;
		}

		case 13: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("coordinates_units_preference", "DM");
			dialogBuilder.setTitleResId(R.string.prefs_title_coordinates_units);
			dialogBuilder.setDefaultResId(R.string.prefs_dialog_coordinates_units);
			dialogBuilder.setItemsResId(R.array.entries_coordinates_units_preference);
			dialogBuilder.setValuesResId(R.array.values_coordinates_units_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		case 14: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("speeddistance_units_preference", "met");
			dialogBuilder.setTitleResId(R.string.prefs_title_speeddistance_units);
			dialogBuilder.setDefaultResId(R.string.prefs_dialog_speeddistance_units);
			dialogBuilder.setItemsResId(R.array.entries_speeddistance_units_preference);
			dialogBuilder.setValuesResId(R.array.values_speeddistance_units_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		case 15: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("area_units_preference", "met");
			dialogBuilder.setTitleResId(R.string.prefs_title_area_units);
			dialogBuilder.setDefaultResId(R.string.prefs_dialog_area_units);
			dialogBuilder.setItemsResId(R.array.entries_area_units_preference);
			dialogBuilder.setValuesResId(R.array.values_area_units_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		case 16: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("altitude_units_preference", "met");
			dialogBuilder.setTitleResId(R.string.prefs_title_altitude_units);
			dialogBuilder.setDefaultResId(R.string.prefs_dialog_altitude_units);
			dialogBuilder.setItemsResId(R.array.entries_altitude_units_preference);
			dialogBuilder.setValuesResId(R.array.values_altitude_units_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		case 17: {
			dialogBuilder = new ChoiceDialogBuilder(this);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
			dialogBuilder.setPreference("accuracy_units_preference", "met");
			dialogBuilder.setTitleResId(R.string.prefs_title_accuracy_units);
			dialogBuilder.setDefaultResId(R.string.prefs_dialog_accuracy_units);
			dialogBuilder.setItemsResId(R.array.entries_accuracy_units_preference);
			dialogBuilder.setValuesResId(R.array.values_accuracy_units_preference);
			result = createPreferenceDialog(dialogBuilder);
			break;
		}

		default: {
			break;
		}
		}
		return result;
	}

	/**
	 * Starts the service before anything else, so it runs even if binding in onResume fails. The
	 * fullscreen flag is set here, before subclasses set their content view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UnitFormat.configureEdition(getApplicationContext());

		if (!GpsService.isServiceRunning()) {
			startGpsService();
		}

		currentLocale = UnitFormat.applyLanguage(getApplicationContext());

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		if (!prefs.getBoolean("showStatusbar", true)) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Options menu
		mainMenu = new CustomMenu(this, menuItemListener, getLayoutInflater());
		mainMenu.setCloseOnClick(true);
		mainMenu.setPortraitColumns(1);
		mainMenu.setLandscapeColumns(1);
		mainMenu.setGravity(Gravity.BOTTOM);
		buildOptionsMenu();

		// Secondary popup menu
		secondaryMenu = new CustomMenu(this, null, getLayoutInflater());
		secondaryMenu.setCloseOnClick(true);
		secondaryMenu.setPortraitColumns(1);
		secondaryMenu.setLandscapeColumns(1);
		secondaryMenu.setGravity(Gravity.CENTER);

		coordFormatter = new CoordinateFormatter();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		exitArmed = true;

		display = getWindowManager().getDefaultDisplay();
		// Minimum of width and height, computed with the display obtained just above.
		screenMinSize = Math.min(getScreenDisplay().getWidth(), getScreenDisplay().getHeight());

		appFont = Typeface.createFromAsset(getAssets(), "fonts/gps_test.ttf");
		lcdFont = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");

		language = prefs.getString("language", "en");
		loadUnitsPreference();

		// Enabled here and again in each onResume after onPause disabled it; devices that cannot
		// detect orientation never enable it.
		orientationListener = new ScreenOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}

	}

	/**
	 * Stops the service only when pausedFlag is true, which onPause sets when keep-alive is off.
	 * With keep-alive on, the service outlives the activity.
	 */
	@Override
	protected void onDestroy() {

		if (isPaused()) {
			if (GpsService.isServiceRunning()) {
				stopGpsService();
			}
		}

		super.onDestroy();
	}

	/**
	 * Volume keys change the music stream and are consumed, so the system does not also adjust
	 * another stream. The menu key toggles the custom menu instead of the platform one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			toggleOptionsMenu();
			break;
		}

		case KeyEvent.KEYCODE_VOLUME_UP: {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			onVolumeKeyPressed();
			break;
		}

		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			onVolumeKeyPressed();
			break;
		}

		default: {
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return handled;
	}

	/**
	 * Page numbers: compass 6, sky/satellites 0, histogram 1, navigation 2, map 3, marker 4,
	 * settings 7. With lastPage 3, map is highlighted and not clickable, and every other item gets
	 * menuClickListener.
	 */
	protected void initMenuItems() {

		final int selectedColor = getResources().getColor(R.color.menuSelected);
		final int unselectedColor = getResources().getColor(R.color.menuUnselected);

		compassMenuItem = (TextViewFont) findViewById(R.id.menuCompass);
		skySatMenuItem = (TextViewFont) findViewById(R.id.menuSkySat);
		histogramMenuItem = (TextViewFont) findViewById(R.id.menuHistogram);
		navigationMenuItem = (TextViewFont) findViewById(R.id.menuNavigation);
		mapMenuItem = (TextViewFont) findViewById(R.id.menuMap);
		markerMenuItem = (TextViewFont) findViewById(R.id.menuMarker);
		settingsMenuItem = (TextViewFont) findViewById(R.id.menuSettings);

		if (compassMenuItem != null) {
			compassMenuItem.setTextColor(lastPage == 6 ? selectedColor : unselectedColor);
		}
		if (skySatMenuItem != null) {
			skySatMenuItem.setTextColor(lastPage == 0 ? selectedColor : unselectedColor);
		}
		if (histogramMenuItem != null) {
			histogramMenuItem.setTextColor(lastPage == 1 ? selectedColor : unselectedColor);
		}
		if (navigationMenuItem != null) {
			navigationMenuItem.setTextColor(lastPage == 2 ? selectedColor : unselectedColor);
		}
		if (mapMenuItem != null) {
			mapMenuItem.setTextColor(lastPage == 3 ? selectedColor : unselectedColor);
		}
		if (markerMenuItem != null) {
			markerMenuItem.setTextColor(lastPage == 4 ? selectedColor : unselectedColor);
		}
		if (settingsMenuItem != null) {
			settingsMenuItem.setTextColor(lastPage == 7 ? selectedColor : unselectedColor);
		}
		if (compassMenuItem != null) {
			if (lastPage != 6) {
				compassMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (skySatMenuItem != null) {
			if (lastPage != 0) {
				skySatMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (histogramMenuItem != null) {
			if (lastPage != 1) {
				histogramMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (navigationMenuItem != null) {
			if (lastPage != 2) {
				navigationMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (mapMenuItem != null) {
			if (lastPage != 3) {
				mapMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (markerMenuItem != null) {
			if (lastPage != 4) {
				markerMenuItem.setOnClickListener(menuClickListener);
			}
		}
		if (settingsMenuItem != null) {
			if (lastPage != 7) {
				settingsMenuItem.setOnClickListener(menuClickListener);
			}
		}
		updateNavigationMode();
	}

	/**
	 * commit writes synchronously, so the page is stored before the method returns.
	 */
	protected void saveLastPage(int page) {
		lastPage = page;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_page", lastPage);
		editor.commit();
	}

	/**
	 * Levels 0 to 3 map to OFF, ON, WAIT and AGPS with matching colours; any other level leaves
	 * the view unchanged.
	 */
	protected void updateGpsStatusText(TextView statusView) {
		if (statusView != null) {
			int gpsLevel = GpsService.getGpsLevel();
			switch (gpsLevel) {
			case 0:
				statusView.setText("OFF");
				statusView.setTextColor(getResources().getColor(R.color.gpsOff));
				break;
			case 1:
				statusView.setText("ON");
				statusView.setTextColor(getResources().getColor(R.color.gpsOn));
				break;
			case 2:
				statusView.setText("WAIT");
				statusView.setTextColor(getResources().getColor(R.color.gpsWait));
				break;
			case 3:
				statusView.setText("AGPS");
				statusView.setTextColor(getResources().getColor(R.color.gpsAgps));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Waypoint coordinates are integer millionths of a degree: 45500000 becomes 45.5.
	 */
	public void startTracking(Waypoint location) {
		gpsService.startTracking(location.getId(), location.getLatitudeE6() / 1E6, location.getLongitudeE6() / 1E6);
	}

	/**
	 * Null or negative means no value and shows N/A; zero is formatted as a real speed.
	 */
	protected void updateMaxSpeedView(Float speed) {
		if (speed == null || speed < 0) {
			if (maxSpeedView != null) {
				maxSpeedView.setText(getResources().getString(R.string.label_na));
			}
		} else {
			if (maxSpeedView != null) {
				maxSpeedView.setText(UnitFormat.formatSpeed(this, speed));
			}
			if (maxSpeedUnitView != null) {
				maxSpeedUnitView.setText(UnitFormat.defaultSpeedUnit(this));
			}
		}
	}

	public void setResumedFlag(boolean resumed) {
		this.resumedFlag = resumed;
	}

	/**
	 * Clearing both flags makes onPause neither mark the activity paused nor post a notification.
	 * Request code 2 makes onActivityResult reload settings.
	 */
	static void openSettings(BaseGpsActivity activity) {
		activity.setPausedFlag(false);
		activity.setResumedFlag(false);
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 2);
	}

	/**
	 * Blinks while the tracking state is anything other than 3.
	 */
	protected void updateNavigationMode() {
		if (navigationMenuItem != null) {
			if (GpsService.getTrackingState() != 3) {
				navigationMenuItem.startBlinking();
			} else {
				navigationMenuItem.stopBlinking();
			}
		}
	}

	public void stopTracking(Waypoint waypoint) {
		gpsService.stopTracking();
	}

	protected void updateDistanceView(Float distance) {
		if (distance == null || distance <= 0) {
			if (distanceView != null) {
				distanceView.setText(getResources().getString(R.string.label_na));
			}
		} else {
			if (distanceView != null) {
				distanceView.setText(UnitFormat.formatDistance(this, distance));
			}
			if (distanceUnitView != null) {
				distanceUnitView.setText(UnitFormat.distanceUnit(this, distance));
			}
		}

	}

	protected void onAfterStart() {
	}

	/**
	 * A SecurityException is swallowed, leaving the service not started.
	 */
	public void startGpsService() {
		try {
			Intent intent = new Intent(this, GpsService.class);
			startService(intent);
		} catch (java.lang.SecurityException e) {

		}
	}

	public void stopGpsService() {
		try {
			Intent intent = new Intent(this, GpsService.class);
			stopService(intent);
		} catch (java.lang.SecurityException e) {

		}
	}

	protected void setExitArmed(boolean exitArmed) {
		this.exitArmed = exitArmed;
	}

	public boolean isPaused() {
		return pausedFlag;
	}

	public boolean isResumedFlag() {
		return resumedFlag;
	}

	public Display getScreenDisplay() {
		return display;
	}

	protected void onLanguageErrorDismissed() {

	}

	/**
	 * Stores the speech language under unsupported_speech_language, then opens LangErrorActivity
	 * with request 6. Its result calls onLanguageErrorDismissed.
	 */
	protected void showLanguageError() {
		String lang = prefs.getString("speech_language", "en");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("unsupported_speech_language", lang);
		editor.commit();

		setResumedFlag(false);
		setPausedFlag(false);
		Intent i = new Intent(this, LangErrorActivity.class);
		startActivityForResult(i, 6);
	}

	/**
	 * The unit preference is reloaded after every returned activity. Only settings (request 2)
	 * also refreshes language, speech locale, time settings and datum, and pushes the new
	 * preferences to the service if it is connected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		loadUnitsPreference();

		switch (requestCode) {
		case 6: {
			onLanguageErrorDismissed();
			break;
		}

		case 2: {
			UnitFormat.applyLanguage(getApplicationContext());
			if (GpsService.getSpeechManager() != null) {
				GpsService.getSpeechManager().refreshLocale();
			}
			CurrentTimeService.loadSettings(getApplicationContext());
			DatumProvider.reloadDatum(getApplicationContext());
			if (gpsService != null) {
				gpsService.updateLocationMode();
				gpsService.loadPreferences();
			}

			onServicesReconnected();
			onServicesRestarted();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Precedence: close the main menu, then the secondary menu, then confirm exit while armed and
	 * in tracking state 3, otherwise finish normally.
	 */
	@Override
	public void onBackPressed() {
		if (mainMenu.isShowing()) {
			mainMenu.dismiss();
		} else if (secondaryMenu.isShowing()) {
			secondaryMenu.dismiss();
		} else if (exitArmed && GpsService.getTrackingState() == 3) {
			openExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rebuilds views for the new configuration. The speech locale is refreshed only when the
	 * applied locale string changed, compared ignoring case.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		initViews();
		String current = UnitFormat.applyLanguage(getApplicationContext());
		if (!currentLocale.equalsIgnoreCase(current)) {
			currentLocale = current;
			if (GpsService.getSpeechManager() != null) {
				GpsService.getSpeechManager().refreshLocale();
			}
		}
		DatumProvider.reloadDatum(this);
	}

	public void setPausedFlag(boolean pausedFlag) {
		this.pausedFlag = pausedFlag;
	}

	public void registerCurrentTimeReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.currenttime.intentfilter.CURRENT_TIME_CHANGE");
		currentTimeReceiver = new CurrentTimeReceiver(this);
		registerReceiver(currentTimeReceiver, f1);
	}

	public void unregisterCurrentTimeReceiver() {
		if (currentTimeReceiver != null) {
			try {
				unregisterReceiver(currentTimeReceiver);
			} catch (Exception e) {
			}
			currentTimeReceiver = null;
		}
	}

	protected abstract void onCurrentTimeChanged();

	public void registerElapsedTimeReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.ELAPSED_TIME_CHANGE");
		elapsedTimeReceiver = new ElapsedTimeReceiver(this);
		registerReceiver(elapsedTimeReceiver, f1);
	}

	public void unregisterElapsedTimeReceiver() {
		if (elapsedTimeReceiver != null) {
			try {
				unregisterReceiver(elapsedTimeReceiver);
			} catch (Exception e) {
			}
			elapsedTimeReceiver = null;
		}
	}

	protected abstract void onElapsedTimeChanged();

	public void registerGpsLevelReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_LEVEL_CHANGE");
		gpsLevelReceiver = new GpsLevelReceiver(this);
		registerReceiver(gpsLevelReceiver, f1);
	}

	public void unregisterGpsLevelReceiver() {
		if (gpsLevelReceiver != null) {
			try {
				unregisterReceiver(gpsLevelReceiver);
			} catch (Exception e) {
			}
			gpsLevelReceiver = null;
		}
	}

	protected abstract void onGpsLevelChanged();

	public void registerGpsStatusReceiver() {
		IntentFilter f1 = new IntentFilter("com.soldario.service.gps.intentfilter.GPS_STATUS_CHANGE");
		gpsStatusReceiver = new GpsStatusReceiver(this);
		registerReceiver(gpsStatusReceiver, f1);
	}

	public void unregisterGpsStatusReceiver() {
		if (gpsStatusReceiver != null) {
			try {
				unregisterReceiver(gpsStatusReceiver);
			} catch (Exception e) {
			}
			gpsStatusReceiver = null;
		}
	}

	/**
	 * Traced cases: resumed with keep-alive on leads to a notification (kind 0 unless the tracking
	 * state is 3, then 1) and pausedFlag false, so onDestroy keeps the service. Resumed with
	 * keep-alive off sets pausedFlag, so onDestroy stops it. Not resumed, because an own screen
	 * was launched, changes neither. Synchronized with onResume on this.
	 */
	@Override
	protected void onPause() {
		boolean enableNotification = false;

		synchronized (this) {
			if (isResumedFlag() && UnitFormat.keepServiceAlive(getApplicationContext())) {
				enableNotification = true;
			} else {
				enableNotification = false;
			}

			boolean keepAlive = UnitFormat.keepServiceAlive(getApplicationContext());

			if (isResumedFlag() && !keepAlive) {
				try {
					setPausedFlag(true);
				} catch (Exception e) {
				}
			}

			clearKeepScreenOn();

			if (enableNotification && gpsService != null) {
				if (UnitFormat.showNotification(getApplicationContext())) {
					if (GpsService.getTrackingState() != 3) {
						gpsService.showNotification(getApplicationContext(), 0);
					} else {
						gpsService.showNotification(getApplicationContext(), 1);
					}
				}
				try {
					setPausedFlag(false);
				} catch (Exception e) {
				}
			}

			// Unbinding clears serviceBound, so the next onResume binds again.
			if (serviceBound) {
				try {
					unbindService(gpsConnection);
				} catch (Exception e) {
					// do nothing
				}
				serviceBound = false;
			}
			orientationListener.disable();

			// Unregisters the same nine receivers that onResume registers.
			unregisterCurrentTimeReceiver();
			unregisterElapsedTimeReceiver();
			unregisterGpsLevelReceiver();
			unregisterGpsStatusReceiver();
			unregisterGpsFixReceiver();
			unregisterAgpsStatusReceiver();
			unregisterPressureAltitudeReceiver();
			unregisterVmgReceiver();
			unregisterLanguageReceiver();
		}
		super.onPause();
	}

	/**
	 * Keeps the screen on while in the foreground, binds if needed and registers all receivers
	 * before the first-run checks may launch another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		synchronized (this) {
			setPausedFlag(false);
			setResumedFlag(true);

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// bindService's return value becomes serviceBound; a thrown exception leaves it
			// unchanged.
			if (gpsService == null || !serviceBound) {
				try {
					serviceBound = bindService(new Intent(this, GpsService.class), gpsConnection, Context.BIND_AUTO_CREATE);
				} catch (Exception e) {
				}
			}

			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}

			registerCurrentTimeReceiver();
			registerElapsedTimeReceiver();
			registerGpsLevelReceiver();
			registerGpsStatusReceiver();
			registerGpsFixReceiver();
			registerAgpsStatusReceiver();
			registerPressureAltitudeReceiver();
			registerVmgReceiver();
			registerLanguageReceiver();

			// When the stored version differs from the current version name, What's new opens
			// (request 4) and first_time is set true. The next resume with a matching version then
			// opens Help (request 1) once and clears first_time.
			String lastVersion = prefs.getString("version", "***");

			if (!lastVersion.equals(UnitFormat.appVersionName(getApplicationContext()))) {
				setPausedFlag(false);
				setResumedFlag(false);
				startActivityForResult(new Intent(this, WhatsnewActivity.class), 4);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("version", UnitFormat.appVersionName(getApplicationContext()));
				editor.putBoolean("first_time", true);
				editor.commit();
			} else {
				boolean firstTime = prefs.getBoolean("first_time", true);
				if (firstTime) {
					setPausedFlag(false);
					setResumedFlag(false);
					startActivityForResult(new Intent(this, HelpActivity.class), 1);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("first_time", false);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Flags are cleared first because the chooser takes the foreground. The text is a map query
	 * with decimal latitude and longitude, and a null title becomes UnitFormat.orEmpty's result.
	 */
	public void shareLocation(Waypoint location) {
		setPausedFlag(false);
		setResumedFlag(false);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, UnitFormat.orEmpty(location.getTitle()));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://maps.google.com/maps?q=" + (location.getLatitudeE6() / 1e6) + ","
		+ (location.getLongitudeE6() / 1e6) + " (by Example Navigator)");
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sharing_title)));
	}

	/**
	 * Same rule as max speed: null or negative shows N/A, and zero is formatted.
	 */
	protected void updateAvgSpeedView(Float speed) {
		if (speed == null || speed < 0) {
			if (avgSpeedView != null) {
				avgSpeedView.setText(getResources().getString(R.string.label_na));
			}
		} else {
			if (avgSpeedView != null) {
				avgSpeedView.setText(UnitFormat.formatSpeed(this, speed));
			}
			if (avgSpeedUnitView != null) {
				avgSpeedUnitView.setText(UnitFormat.defaultSpeedUnit(this));
			}
		}
	}

	/**
	 * Old children of the slot are removed first, so repeated initViews calls, as on configuration
	 * change, do not stack banners.
	 */
	protected void loadAdBanner(LinearLayout adSlot) {

		if (isAdsEnabled() && adSlot != null) {

			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			if (childDirectedAds) {
				adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			}

			adSlot.removeAllViews();
			adSlot.addView(adView);

			adView.loadAd(adRequestBuilder.build());
		}
	}

	/**
	 * Location modes 0 to 3 set fixed label texts; any other mode leaves the view's text
	 * unchanged.
	 */
	protected void updateLocationModeText(TextView v) {
		if (v != null) {
			switch (GpsService.getLocationMode()) {
			case 0:
				v.setText("Z");
				break;

			case 1:
				v.setText("Z c");
				break;

			case 2:
				v.setText("Z a");
				break;

			case 3:
				v.setText("Z b");
				break;
			}
		}
	}

}
