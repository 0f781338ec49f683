/*
 * Edits one location shown in the coordinate groups "D", "DM", "DMS", "UTM" and "MGRS", plus two
 * locator fields of length 3 and 6. initViews reads the starting location from intent extras and
 * the selected group from preferences, then fills every field. Only the fields of one group carry
 * textWatcher at a time. An edit there is parsed back into latitude and longitude, and
 * refreshFields rewrites every other field with the watchers detached, so the program's own
 * setText calls do not trigger parsing again. onStart binds to GpsService. onPause unbinds and,
 * depending on finishOnPause and the keep-alive setting, stops the service or moves it to a
 * notification, then finishes.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.CoordinateFormatter;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.utilities.HelpOverlay;
import com.soldario.widget.TextViewFont;

/**
 * Shows the same location in various units of measurement, parsing
 * any changes back into the location and updating all the other fields.
 */

public class CoordinateConversionActivity extends Activity
{

	protected static HelpOverlay helper = null;
	private SharedPreferences preferences;
	private CoordinateFormatter converter;
	private TextViewFont okButton;
	private TextViewFont cancelButton;
	private TextView labelD;
	private TextView labelDm;
	private TextView labelDms;
	private TextView labelUtm;
	private TextView labelMgrs;
	private TextView labelLoc3;
	private TextView labelLoc6;
	private EditText latDField;
	private EditText lonDField;
	private EditText latDmField;
	private EditText lonDmField;
	private EditText latDmsField;
	private EditText lonDmsField;
	private EditText utmField;
	private EditText mgrsField;
	private EditText loc3Field;
	private EditText loc6Field;
	/**
	 * Set to true in onCreate and cleared by the back button, the waypoint editor and the
	 * keep-in-background path. onPause stops GpsService only while it is true.
	 */
	boolean stopServiceOnExit;
	/**
	 * Set to true in onCreate. The back button and the waypoint editor clear it, so the pause they
	 * cause neither finishes this screen nor stops the service.
	 */
	boolean finishOnPause;
	GpsService gpsService;
	/**
	 * Holds the result of bindService in onStart. onPause unbinds only while it is true and then
	 * resets it, so the service is never unbound twice.
	 */
	boolean bound = false;
	/**
	 * Reflects only the latest latitude, longitude, UTM or MGRS parse, each of which overwrites
	 * it.
	 */
	boolean invalidInput = false;
	/**
	 * The selected group key, read from "coordinates_units_preference" with "DM" as the default.
	 * It decides the watched fields, the focused field, the highlighted backgrounds and which
	 * locator field is enabled.
	 */
	String units = null;
	TextView focusedField = null;
	/**
	 * The "oper" extra. The location is loaded from the intent only for "MOD" or "CONV".
	 */
	String operation = null;
	private Double originalLatitude = null;
	private Double originalLongitude = null;
	/**
	 * Holds the current location. It stays null unless the operation is "MOD" or "CONV", and the
	 * parse methods replace it.
	 */
	Double latitude = null;
	Double longitude = null;
	private ServiceConnection serviceConnection = new CoordinateServiceConnection(this);
	protected View.OnClickListener clickListener = new CoordinateButtonListener(this);
	View.OnFocusChangeListener focusListener = new CoordinateFocusListener(this);
	TextWatcher textWatcher = new CoordinateTextWatcher(this);

	/**
	 * Attaches textWatcher to the latitude and longitude fields of the given key, or to the single
	 * UTM or MGRS field, and detaches it from every other group. A null key detaches it
	 * everywhere. The locator fields never get the watcher. refreshFields always detaches all
	 * watchers before attaching them again, so each field holds the watcher at most once.
	 */
	private void updateInputWatchers(String units)
	{
		if (units != null && units.equals("D"))
		{
			latDField.addTextChangedListener(textWatcher);
			lonDField.addTextChangedListener(textWatcher);
		}
		else
		{
			latDField.removeTextChangedListener(textWatcher);
			lonDField.removeTextChangedListener(textWatcher);
		}
		if (units != null && units.equals("DM"))
		{
			latDmField.addTextChangedListener(textWatcher);
			lonDmField.addTextChangedListener(textWatcher);
		}
		else
		{
			latDmField.removeTextChangedListener(textWatcher);
			lonDmField.removeTextChangedListener(textWatcher);
		}
		if (units != null && units.equals("DMS"))
		{
			latDmsField.addTextChangedListener(textWatcher);
			lonDmsField.addTextChangedListener(textWatcher);
		}
		else
		{
			latDmsField.removeTextChangedListener(textWatcher);
			lonDmsField.removeTextChangedListener(textWatcher);
		}
		if (units != null && units.equals("UTM"))
		{
			utmField.addTextChangedListener(textWatcher);
		}
		else
		{
			utmField.removeTextChangedListener(textWatcher);
		}
		if (units != null && units.equals("MGRS"))
		{
			mgrsField.addTextChangedListener(textWatcher);
		}
		else
		{
			mgrsField.removeTextChangedListener(textWatcher);
		}
	}

	/**
	 * Tries the text as D, then DM, then DMS, keeping the first non-null result. The what key is
	 * the group being edited and does not limit which parser runs, so D-style text typed into a DM
	 * field is still accepted. On success, only latitude changes and every group except what is
	 * rewritten, which leaves the text being typed alone. On failure the stored latitude stays as
	 * it was.
	 */
	final void parseLatitudeInput(String input, String what)
	{
		final Double latitude = converter.parseLatitudeD(input);
		Double latitude2 = latitude != null ? latitude : converter.parseLatitudeDm(input);
		latitude2 = latitude2 != null ? latitude2 : converter.parseLatitudeDms(input);
		if (latitude2 != null)
		{
			this.latitude = latitude2;
			refreshFields(what);
		}

		invalidInput = latitude2 == null;

		// Indicate validity of latitude
		if (what.equals("D"))
		{
			// Only the latitude field of the edited group is marked; any other key for what
			// changes no background.
			latDField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);	
		}
		else if (what.equals("DM"))
		{
			latDmField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
		}
		else if (what.equals("DMS"))
		{
			latDmsField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
		}
	}

	private void initViews()
	{
		// Indices 0 to 6 fill the seven labels in order, so the array needs at least seven entries
		// or an ArrayIndexOutOfBoundsException is thrown.
		final String[] coordinateEntries = getResources().getStringArray(R.array.entries_coordinates_units_preference);

		// Default to Degrees and Minutes
		String defUnits = preferences.getString("coordinates_units_preference", "DM");
		labelD = (TextView) findViewById(R.id.label_d);
		labelDm = (TextView) findViewById(R.id.label_dm);
		labelDms = (TextView) findViewById(R.id.label_dms);
		labelUtm = (TextView) findViewById(R.id.label_utm);
		labelMgrs = (TextView) findViewById(R.id.label_mgrs);
		labelLoc3 = (TextView) findViewById(R.id.label_loc3);
		labelLoc6 = (TextView) findViewById(R.id.label_loc6);
		labelD.setText(coordinateEntries[0]);
		labelDm.setText(coordinateEntries[1]);
		labelDms.setText(coordinateEntries[2]);
		labelUtm.setText(coordinateEntries[3]);
		labelMgrs.setText(coordinateEntries[4]);
		labelLoc3.setText(coordinateEntries[5]);
		labelLoc6.setText(coordinateEntries[6]);
		latDField = (EditText) findViewById(R.id.edit_lat_d);
		lonDField = (EditText) findViewById(R.id.edit_lon_d);
		latDmField = (EditText) findViewById(R.id.edit_lat_dm);
		lonDmField = (EditText) findViewById(R.id.edit_lon_dm);
		latDmsField = (EditText) findViewById(R.id.edit_lat_dms);
		lonDmsField = (EditText) findViewById(R.id.edit_lon_dms);
		utmField = (EditText) findViewById(R.id.edit_utm);
		mgrsField = (EditText) findViewById(R.id.edit_mgrs);
		loc3Field = (EditText) findViewById(R.id.edit_loc3);
		loc6Field = (EditText) findViewById(R.id.edit_loc6);

		// For on the fly coordinate conversion
		latDField.setOnFocusChangeListener(focusListener);
		lonDField.setOnFocusChangeListener(focusListener);
		latDmField.setOnFocusChangeListener(focusListener);
		lonDmField.setOnFocusChangeListener(focusListener);
		latDmsField.setOnFocusChangeListener(focusListener);
		lonDmsField.setOnFocusChangeListener(focusListener);
		// The two locator fields get no focus listener and no watcher; they can be edited only
		// when units is "LOC3" or "LOC6".
		utmField.setOnFocusChangeListener(focusListener);
		mgrsField.setOnFocusChangeListener(focusListener);
		

		okButton = (TextViewFont) findViewById(R.id.buttonOk);
		cancelButton = (TextViewFont) findViewById(R.id.buttonCancel);

		// The ok and cancel buttons get the shared listener only when the layout provides them.
		if (okButton != null)
		{
			okButton.setOnClickListener(clickListener);
		}

		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(clickListener);
		}

		// Figure out what is the operation we are supporting
		Intent intent = getIntent();
		// The extras hold millionths of a degree, for example 45123456 / 1E6 = 45.123456. The
		// double literal forces floating-point division, and a missing extra defaults to 0, which
		// gives 0.0.
		int lat6;
		int lon6;
		operation = intent.getStringExtra("oper");

		if (operation != null && (operation.equals("MOD") || operation.equals("CONV")))
		{
			lat6 = intent.getIntExtra("latitude_e6", 0);
			lon6 = intent.getIntExtra("longitude_e6", 0);
			latitude = lat6 / 1E6;
			longitude = lon6 / 1E6;
			originalLatitude = latitude;
			originalLongitude = longitude;

			if (operation.equals("CONV"))
			{
				// For "CONV" the button shows the character "m" in the bundled gps_test font;
				// "MOD" shows the OK string in the sans font.
				okButton.setText("m");
				okButton.setFontFromAsset(this, "fonts/gps_test.ttf");			
			}
			else
			{
				okButton.setText(R.string.ok);
				okButton.setFontFromAsset(this, "fonts/sans");		
			}
		}

		// Ensure latest settings are honored
		units = defUnits;
		// refreshFields(null) fills every field and leaves all the watchers detached.
		// refreshFields(units) then rewrites all but the selected group and attaches watchers only
		// to that group.
		refreshFields(null);
		refreshFields(units);

		// Indicate active field
		updateFieldBackgrounds();
	}

	/**
	 * Detaches every watcher first so that the setText calls below do not re-enter the parse
	 * methods. The except group is skipped so the user's text and cursor survive, while both
	 * locator fields are always rewritten. For example, with except "UTM" every field except
	 * utmField is rewritten, and the watcher ends up on utmField alone. With null, all watchers
	 * stay off.
	 */
	final void refreshFields(String except)
	{
		updateInputWatchers(null); // Disable watchers

		if (except == null || !except.equals("D"))
		{
			latDField.setText(UnitFormat.formatLatAngle(this, latitude, "D"));
			lonDField.setText(UnitFormat.formatLonAngle(this, longitude, "D"));
		}

		if (except == null || !except.equals("DM"))
		{
			latDmField.setText(UnitFormat.formatLatAngle(this, latitude, "DM"));
			lonDmField.setText(UnitFormat.formatLonAngle(this, longitude, "DM"));
		}

		if (except == null || !except.equals("DMS"))
		{
			latDmsField.setText(UnitFormat.formatLatAngle(this, latitude, "DMS"));
			lonDmsField.setText(UnitFormat.formatLonAngle(this, longitude, "DMS"));
		}

		if (except == null || !except.equals("UTM"))
		{
			utmField.setText(converter.toUtm(latitude, longitude));
		}

		if (except == null || !except.equals("MGRS"))
		{
			mgrsField.setText(converter.toMgrs(latitude, longitude));
		}

		loc3Field.setText(converter.toLocator(latitude, longitude, 3));
		loc6Field.setText(converter.toLocator(latitude, longitude, 6));
		
		if (except!=null)
		{
			updateInputWatchers(except); // Enable watchers
		}
	}

	/**
	 * Mirrors parseLatitudeInput for longitude: it tries D, then DM, then DMS. A failure keeps the
	 * previous longitude and marks only the longitude field of the edited group.
	 */
	final void parseLongitudeInput(String input, String what)
	{
		final Double longitude = converter.parseLongitudeD(input);
		Double longitude2 = longitude != null ? longitude : converter.parseLongitudeDm(input);
		longitude2 = longitude2 != null ? longitude2 : converter.parseLongitudeDms(input);
		if (longitude2 != null)
		{
			this.longitude = longitude2;
			refreshFields(what);
		}
		invalidInput = longitude2 == null;

		if (what.equals("D"))
		{
			lonDField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);	
		}
		else if (what.equals("DM"))
		{
			lonDmField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
		}
		else if (what.equals("DMS"))
		{
			lonDmsField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
		}
	}

	/**
	 * Focuses the latitude field of the selected group, or the single UTM or MGRS field. "LOC3",
	 * "LOC6" and unknown keys focus nothing.
	 */
	private void focusSelectedField()
	{
		if (units != null && units.equals("D"))
		{
			latDField.requestFocus();
		}

		if (units != null && units.equals("DM"))
		{
			latDmField.requestFocus();
		}

		if (units != null && units.equals("DMS"))
		{
			latDmsField.requestFocus();
		}

		if (units != null && units.equals("UTM"))
		{
			utmField.requestFocus();
		}

		if (units != null && units.equals("MGRS"))
		{
			mgrsField.requestFocus();
		}
	}

	/**
	 * parseUtm yields latitude and longitude in indices 0 and 1, or null when the text is not
	 * accepted. On success both coordinates are replaced together and every field except the UTM
	 * field is rewritten.
	 */
	final void parseUtmInput(String input)
	{
		final double[] location = converter.parseUtm(input);
		invalidInput = location == null;
		if (!invalidInput)
		{
			latitude = location[0];
			longitude = location[1];
			refreshFields("UTM");
		}
		utmField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
	}

	/**
	 * units must be non-null here, because equals is called on it. The active group gets the "on"
	 * background, the others get "off", and each locator field is editable only when its key is
	 * selected.
	 */
	final void updateFieldBackgrounds()
	{
		latDField.setBackgroundResource(units.equals("D") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		lonDField.setBackgroundResource(units.equals("D") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		latDmField.setBackgroundResource(units.equals("DM") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		lonDmField.setBackgroundResource(units.equals("DM") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		latDmsField.setBackgroundResource(units.equals("DMS") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		lonDmsField.setBackgroundResource(units.equals("DMS") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		utmField.setBackgroundResource(units.equals("UTM") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		mgrsField.setBackgroundResource(units.equals("MGRS") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		loc3Field.setBackgroundResource(units.equals("LOC3") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		loc6Field.setBackgroundResource(units.equals("LOC6") ? R.drawable.bg_input_on : R.drawable.bg_input_off);
		loc3Field.setEnabled(units.equals("LOC3") ? true : false);
		loc6Field.setEnabled(units.equals("LOC6") ? true : false);
	}

	/**
	 * Works like parseUtmInput but for MGRS text, and it skips the MGRS field when refreshing.
	 */
	final void parseMgrsInput(String input)
	{
		final double[] location = converter.parseMgrs(input);
		invalidInput = location == null;
		if (!invalidInput)
		{
			latitude = location[0];
			longitude = location[1];
			refreshFields("MGRS");
		}
		mgrsField.setBackgroundResource(invalidInput ? R.drawable.bg_input_err : R.drawable.bg_input_on);
	}

	/**
	 * Clears both exit flags first, so the pause caused by opening the editor neither finishes
	 * this screen nor stops GpsService. It passes the current coordinates with oper "NEW".
	 */
	final void openWaypointEditor()
	{
		stopServiceOnExit = false;
		finishOnPause = false;
		Intent i = new Intent(this, ShowWaypointActivity.class);
		i.putExtra("oper", "NEW");
		i.putExtra("latitude", latitude);
		i.putExtra("longitude", longitude);
		startActivity(i);
	}

	/**
	 * A SecurityException from stopService is swallowed, so a failed stop does not crash the pause
	 * path.
	 */
	public void stopGpsService()
	{
		try
		{
			stopService(new Intent(this, GpsService.class));
		}
		catch (SecurityException se)
		{
			// No problem if we fail to stop the service here
		}
	}

	@Override
	public void onBackPressed()
	{
		// With both flags cleared, the pause that follows finishes nothing more and leaves
		// GpsService running.
		stopServiceOnExit = false;
		finishOnPause = false;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coords_conversion);

		stopServiceOnExit = true;
		finishOnPause = true;
		bound = false;
		invalidInput = false;
		converter = new CoordinateFormatter();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initViews();
	}

	@Override
	protected void onPause()
	{
		// Trace: if finishOnPause is set and keep-alive is off, the service is stopped and the
		// activity finishes. If both are on, the service may get a notification, is not stopped,
		// and the activity finishes. If finishOnPause is clear, neither branch runs and
		// stopServiceOnExit alone decides whether the service stops.
		synchronized (this)
		{
			boolean keepAlive = UnitFormat.keepServiceAlive(getApplicationContext());
			boolean keepInBackground = finishOnPause && UnitFormat.keepServiceAlive(getApplicationContext());
			boolean reallyFinish = false;

			if (finishOnPause && !keepAlive)
			{
				stopServiceOnExit = true;
				reallyFinish = true;
			}
			if (keepInBackground)
			{
				// Put service into background before going away
				if (UnitFormat.showNotification(getApplicationContext()))
				{
					if (GpsService.getTrackingState() != 3)
					{
						gpsService.showNotification(getApplicationContext(), 0);
					}
					else
					{
						gpsService.showNotification(getApplicationContext(), 1);
					}
				}
				stopServiceOnExit = false;
				reallyFinish = true;
			}

			// Unbinding comes before stopService because a service bound with BIND_AUTO_CREATE is
			// not destroyed while that binding remains.
			if (bound)
			{
				unbindService(serviceConnection);
				bound = false;
			}
			if (stopServiceOnExit)
			{
				if (GpsService.isServiceRunning())
				{
					stopGpsService();
				}
			}
			if (reallyFinish)
			{
				finish();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		focusSelectedField();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// BIND_AUTO_CREATE starts the service if needed, and the returned flag tells onPause
		// whether an unbind is due.
		bound = bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
