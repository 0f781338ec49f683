/*
 * Edits one waypoint. setupViews loads it from the database by id ("MOD") or builds a new one from
 * degree ("NEW") or E6 ("MAP") coordinates in the launching intent. It then fills the coordinate,
 * altitude, title and notes views and draws a grid of selectable color flags. The marker field is
 * the shared state every helper reads, and the button, long-click, flag and result handlers are
 * separate classes given this activity. The service is bound in onStart, and onPause combines the
 * stopOnPause and restartOnPause flags with the keep-alive preference to decide whether to notify,
 * stop the service and finish.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.CoordinateFormatter;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.utilities.HelpOverlay;
import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.DatumProvider;

public class ShowWaypointActivity extends Activity {

	/**
	 * Loaded once from dimension resources and shared by all instances; zero means not yet loaded.
	 */
	private static float flagAddSize = 0;
	private static float flagAddBorder = 0;
	/**
	 * Speech and radius as read from the database in MOD mode; they stay at their defaults for new
	 * waypoints.
	 */
	int originalSpeech;
	float originalRadius;
	/**
	 * Number used for a new waypoint's default title, recomputed on each setupViews call.
	 */
	int markerCounter = 0;
	Waypoint marker;
	private Button okButton;
	private Button cancelButton;
	private TextView alertButton;
	private TextView modifyButton;
	private ViewGroup flagImagesTop;
	private ViewGroup flagImagesBottom;
	private ViewGroup layoutLatLon;
	private ViewGroup layoutLatitude;
	private ViewGroup layoutLongitude;
	private ViewGroup layoutUtm;
	private ViewGroup layoutAltitude;
	private TextView latitudeView;
	private TextView longitudeView;
	private TextView altitudeView;
	private TextView utmView;
	private TextView altitudeUnitView;
	private TextView utmLabelView;
	EditText titleEdit;
	EditText notesEdit;
	/**
	 * Both are set in onCreate and cleared by a back press. onPause derives from restartOnPause
	 * whether to restart or complete, and stops the service only if stopOnPause still holds after
	 * that.
	 */
	boolean stopOnPause;
	boolean restartOnPause;
	boolean bound = false;
	protected HelpOverlay helpManager = null;
	private SharedPreferences prefs;
	GpsService gpsService;
	private CoordinateFormatter coordinateFormatter;

	private void setupViews() {
		if (flagAddSize == 0) {
			flagAddSize = getResources().getDimension(R.dimen.flag_add_size);
		}
		if (flagAddBorder == 0) {
			flagAddBorder = getResources().getDimension(R.dimen.flag_add_border);
		}
		layoutLatLon = (ViewGroup) findViewById(R.id.lyLatLon);
		layoutLatitude = (ViewGroup) findViewById(R.id.lyLatitude);
		layoutLongitude = (ViewGroup) findViewById(R.id.lyLongitude);
		layoutUtm = (ViewGroup) findViewById(R.id.lyUtm);
		layoutAltitude = (ViewGroup) findViewById(R.id.lyAltitude);
		alertButton = (TextView) findViewById(R.id.btnAlert);
		modifyButton = (TextView) findViewById(R.id.btnModify);
		flagImagesTop = (ViewGroup) findViewById(R.id.flagImages1);
		flagImagesBottom = (ViewGroup) findViewById(R.id.flagImages2);
		titleEdit = (EditText) findViewById(R.id.marker_title);
		notesEdit = (EditText) findViewById(R.id.marker_notes);
		latitudeView = (TextView) findViewById(R.id.tvLatitude);
		longitudeView = (TextView) findViewById(R.id.tvLongitude);
		utmView = (TextView) findViewById(R.id.tvUtm);
		utmLabelView = (TextView) findViewById(R.id.tvUtmLabel);
		altitudeView = (TextView) findViewById(R.id.tvAltitude);
		altitudeUnitView = (TextView) findViewById(R.id.um_altitude);
		okButton = (Button) findViewById(R.id.buttonOk);
		cancelButton = (Button) findViewById(R.id.buttonCancel);

		// The OK, cancel, modify and alert views share one click listener; only the alert view
		// also gets the long-click listener.
		if (okButton != null) {
			okButton.setOnClickListener(clickListener);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(clickListener);
		}
		if (modifyButton != null) {
			modifyButton.setOnClickListener(clickListener);
		}
		if (alertButton != null) {
			alertButton.setOnClickListener(clickListener);
		}
		if (alertButton != null) {
			alertButton.setOnLongClickListener(longClickListener);
		}
		// The counter comes from the "marker_counter" preference, where -1 means absent, in which
		// case the stored point count from PointDao is used instead. Either way one is added, so a
		// stored 7 gives the default title "# 8".
		markerCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt("marker_counter", -1);
		if (markerCounter == -1) {
			markerCounter = loadMarkerCounter();
		}
		markerCounter = markerCounter + 1;
		Intent i = getIntent();
		// a view rebuilt on a configuration change keeps the marker being edited
		String oper = marker == null ? i.getStringExtra("oper") : "";
		if (oper.equals("MOD")) {
			// An id of zero or less leaves marker unset.
			Long id = i.getLongExtra("id", -1);
			if (id > 0) {
				PointDao pdao = new PointDao(ShowWaypointActivity.this);
				marker = pdao.getById(id);
				pdao.close();
				originalSpeech = marker.getSpeech();
				originalRadius = marker.getRadius();
			}
		} else {
			if (oper.equals("NEW")) {
				// NEW extras are in degrees and meters, with -9999 used when an extra is absent.
				Double latitude = i.getDoubleExtra("latitude", -9999);
				Double longitude = i.getDoubleExtra("longitude", -9999);
				Double altitude = i.getDoubleExtra("altitude", -9999);
				marker = new Waypoint();
				// Degrees become integer millionths, truncated toward zero: 45.1234567 gives
				// 45123456.
				marker.setLatitudeE6((int) (latitude * 1E6));
				marker.setLongitudeE6((int) (longitude * 1E6));
				// Altitude is stored in tenths of a meter, so 123.45 m becomes 1234. The -9999
				// sentinel is kept as is, so it still marks a missing altitude.
				Integer altE1 = (int) ((altitude == -9999) ? altitude : altitude * 10);
				marker.setAltitudeE1(altE1);
				marker.setTitle("# " + markerCounter);
				marker.setNotes("");
				marker.setMarkerColor(AppConstants.colorPalette[0]);
				marker.setSpeech(1);
				marker.setRadius(0f);
			} else {
				if (oper.equals("MAP")) {
					// MAP extras already hold E6 coordinates and E1 altitude, so they are stored
					// unscaled; unlike NEW, the radius starts at 50 instead of 0.
					int latitude = i.getIntExtra("latitude", -9999);
					int longitude = i.getIntExtra("longitude", -9999);
					int altitude = i.getIntExtra("altitude", -9999);
					marker = new Waypoint();
					marker.setLatitudeE6(latitude);
					marker.setLongitudeE6(longitude);
					marker.setAltitudeE1(altitude);
					marker.setTitle("# " + markerCounter);
					marker.setNotes("");
					marker.setMarkerColor(AppConstants.colorPalette[0]);
					marker.setSpeech(1);
					marker.setRadius(50f);
				}
			}
		}
		// All three refreshes read marker, so they run only after it has been chosen.
		updateCoordinates();
		updateAlertButton();
		populateFlagImages();
	}

	private void updateCoordinates() {
		String uom = prefs.getString("coordinates_units_preference", "DM");
		// Stored integers are scaled back to degrees and meters and converted to the datum from
		// DatumProvider before formatting; an altitudeE1 of 1234 gives a height of 123.4.
		Double height = marker.getAltitudeE1() / 10d;
		Coordinate c = new Coordinate(marker.getLatitudeE6() / 1E6, marker.getLongitudeE6() / 1E6, height);
		c = c.convertToDatum(DatumProvider.getDatum(this));
		// UTM, MGRS and both locator modes share the single-line row and differ only in label and
		// formatter. Any other preference value, including the default "DM", shows separate
		// latitude and longitude rows.
		if (uom.equals("UTM")) {
			if (layoutLatLon != null) {
				layoutLatLon.setVisibility(View.GONE);
			}
			if (layoutLatitude != null) {
				layoutLatitude.setVisibility(View.GONE);
			}
			if (layoutLongitude != null) {
				layoutLongitude.setVisibility(View.GONE);
			}
			if (layoutUtm != null) {
				layoutUtm.setVisibility(View.VISIBLE);
			}
			if (utmLabelView != null) {
				utmLabelView.setText(R.string.label_utm);
			}
			if (utmView != null) {
				utmView.setText(coordinateFormatter.toUtm(c.getLatitude(), c.getLongitude()));
			}
		} else if (uom.equals("MGRS")) {
			if (layoutLatLon != null) {
				layoutLatLon.setVisibility(View.GONE);
			}
			if (layoutLatitude != null) {
				layoutLatitude.setVisibility(View.GONE);
			}
			if (layoutLongitude != null) {
				layoutLongitude.setVisibility(View.GONE);
			}
			if (layoutUtm != null) {
				layoutUtm.setVisibility(View.VISIBLE);
			}
			if (utmLabelView != null) {
				utmLabelView.setText(R.string.label_mgrs);
			}
			if (utmView != null) {
				utmView.setText(coordinateFormatter.toMgrs(c.getLatitude(), c.getLongitude()));
			}
		} else if (uom.equals("LOC3")) {
			if (layoutLatLon != null) {
				layoutLatLon.setVisibility(View.GONE);
			}
			if (layoutLatitude != null) {
				layoutLatitude.setVisibility(View.GONE);
			}
			if (layoutLongitude != null) {
				layoutLongitude.setVisibility(View.GONE);
			}
			if (layoutUtm != null) {
				layoutUtm.setVisibility(View.VISIBLE);
			}
			if (utmLabelView != null) {
				utmLabelView.setText(R.string.label_loc3);
			}
			if (utmView != null) {
				// The two locator modes differ only in the precision argument passed, 3 or 6.
				utmView.setText(coordinateFormatter.toLocator(c.getLatitude(), c.getLongitude(), 3));
			}
		} else if (uom.equals("LOC6")) {
			if (layoutLatLon != null) {
				layoutLatLon.setVisibility(View.GONE);
			}
			if (layoutLatitude != null) {
				layoutLatitude.setVisibility(View.GONE);
			}
			if (layoutLongitude != null) {
				layoutLongitude.setVisibility(View.GONE);
			}
			if (layoutUtm != null) {
				layoutUtm.setVisibility(View.VISIBLE);
			}
			if (utmLabelView != null) {
				utmLabelView.setText(R.string.label_loc6);
			}
			if (utmView != null) {
				utmView.setText(coordinateFormatter.toLocator(c.getLatitude(), c.getLongitude(), 6));
			}
		} else {
			if (layoutLatLon != null) {
				layoutLatLon.setVisibility(View.VISIBLE);
			}
			if (layoutLatitude != null) {
				layoutLatitude.setVisibility(View.VISIBLE);
			}
			if (layoutLongitude != null) {
				layoutLongitude.setVisibility(View.VISIBLE);
			}
			if (layoutUtm != null) {
				layoutUtm.setVisibility(View.GONE);
			}
			if (latitudeView != null) {
				latitudeView.setText(UnitFormat.formatLatitude(this, c.getLatitude()));
			}
			if (longitudeView != null) {
				longitudeView.setText(UnitFormat.formatLongitude(this, c.getLongitude()));
			}
		}
		// A null or -9999 altitude hides the altitude row; otherwise the converted height and the
		// unit from UnitFormat are shown.
		if (marker.getAltitudeE1() == null || (marker.getAltitudeE1() == -9999)) {
			layoutAltitude.setVisibility(View.GONE);
		} else {
			layoutAltitude.setVisibility(View.VISIBLE);
			altitudeView.setText(UnitFormat.formatAltitude(this, c.getHeight()));
			altitudeUnitView.setText(UnitFormat.altitudeUnit(this));
		}
		// Title and notes are rewritten from marker on each call, which is why
		// onConfigurationChanged copies the edits into marker first.
		if (titleEdit != null) {
			titleEdit.setText(marker.getTitle());
		}
		if (notesEdit != null) {
			notesEdit.setText(marker.getNotes());
		}
	}

	private int loadMarkerCounter() {
		// Counts stored points through PointDao, closing it before returning.
		int result = 0;
		PointDao mdt = new PointDao(this);
		result = mdt.count();
		mdt.close();
		return result;
	}

	final void populateFlagImages() {
		ViewGroup layoutRow;
		// Both rows are cleared first, so repeated calls, such as after a configuration change, do
		// not duplicate flags.
		flagImagesTop.removeAllViews();
		flagImagesBottom.removeAllViews();
		for (int i = 0; i < AppConstants.colorPalette.length; i++) {
			final MarkerIcon icon = new MarkerIcon(this, flagAddSize * 1f, flagAddBorder * 1f, AppConstants.colorPalette[i], 255, 0);
			final ImageView img = icon.createImageView();
			// Each flag image carries its palette color as a tag and shares flagClickListener.
			img.setTag(AppConstants.colorPalette[i]);
			img.setOnClickListener(flagClickListener);
			final int w = img.getDrawable().getIntrinsicWidth();
			final int h = img.getDrawable().getIntrinsicHeight();
			layoutRow = new LinearLayout(this);
			layoutRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutRow.addView(img, 0, new LinearLayout.LayoutParams(w, h, 1.0f));
			((LinearLayout) layoutRow).setGravity(Gravity.CENTER);
			// The marker's current color gets the round_corner background, and every other flag
			// gets the transparent one.
			if (marker.getMarkerColor() == AppConstants.colorPalette[i]) {
				layoutRow.setBackgroundResource(R.drawable.round_corner);
			} else {
				layoutRow.setBackgroundResource(R.drawable.round_corner_transparent);
			}
			// Palette entries 0 to 4 fill the top row, and later ones go to the bottom row at
			// index i % 5, so entry 7 lands at position 2 of the bottom row.
			if (i < 5) {
				flagImagesTop.addView(layoutRow, i % 5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			} else {
				flagImagesBottom.addView(layoutRow, i % 5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
	}

	final void updateAlertButton() {
		if (alertButton != null) {
			// A speech value of 1 colors the alert view with R.color.on; any other value uses
			// R.color.off.
			alertButton.setTextColor(getResources().getColor((marker.getSpeech() == 1) ? R.color.on : R.color.off));
		}
	}

	protected View.OnClickListener clickListener = new WaypointButtonClickListener(this);

	View.OnLongClickListener longClickListener = new WaypointLongClickListener(this);

	protected View.OnClickListener flagClickListener = new WaypointTagClickListener(this);

	public void stopGpsService() {
		try {
			stopService(new Intent(this, GpsService.class));
		} catch (SecurityException se) {
			// Do nothing
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 with RESULT_OK replaces latitude and longitude from the E6 extras, using
        // -9999 if one is missing, and redraws; altitude is not changed.
        switch (requestCode) {
        case 0:
            if (resultCode == RESULT_OK) {           	
                int latitude_e6 = intent.getIntExtra("latitude_e6", -9999);
                int longitude_e6 = intent.getIntExtra("longitude_e6", -9999);
            	marker.setLatitudeE6(latitude_e6);
            	marker.setLongitudeE6(longitude_e6);
            	updateCoordinates();
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void onBackPressed() {
		// Clearing both flags makes onPause neither finish the activity nor stop the service.
		stopOnPause = false;
		restartOnPause = false;
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView creates empty edit fields and setupViews refills them from marker, so the
		// typed title and notes are saved into marker before the layout is replaced.
		marker.setTitle(titleEdit.getText().toString());
		marker.setNotes(notesEdit.getText().toString());
		UnitFormat.applyLanguage(getApplicationContext());
		setContentView(R.layout.marker_waypoint);
		setupViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker_waypoint);
		stopOnPause = true;
		restartOnPause = true;
		bound = false;
		coordinateFormatter = new CoordinateFormatter();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		if (helpManager == null) {
			helpManager = new HelpOverlay(this);
		}
		setupViews();
	}

	private ServiceConnection serviceConnection = new WaypointServiceConnection(this);

	@Override
	protected void onPause() {
		synchronized (this) {
			boolean keepAlive = UnitFormat.keepServiceAlive(this.getApplicationContext());
			// restarting and completing exclude each other. With restartOnPause set and keep-alive
			// on, a notification may be shown and the service left running. With keep-alive off,
			// stopOnPause is forced so a running service is stopped. Both cases then finish the
			// activity.
			boolean restarting = restartOnPause && UnitFormat.keepServiceAlive(this.getApplicationContext());
			boolean completing = restartOnPause && !keepAlive;
			if (completing) {
				stopOnPause = true;
			}
			if (restarting) {
				if (UnitFormat.showNotification(this.getApplicationContext())) {
					int trackingState = GpsService.getTrackingState();
					// Tracking state 3 passes mode 1 to showNotification; any other state passes
					// 0.
					if (trackingState != 3) {
						gpsService.showNotification(this.getApplicationContext(), 0);
					} else {
						gpsService.showNotification(this.getApplicationContext(), 1);
					}
				}
				stopOnPause = false;
			}
			// Unbinding clears bound, so the connection is released only once per successful bind.
			if (bound) {
				unbindService(serviceConnection);
				bound = false;
			}
			if (stopOnPause && GpsService.isServiceRunning()) {
				stopGpsService();
			}
			if (restarting || completing) {
				finish();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the alert help text with the key "help_waypoint_alert" to the overlay on every
		// resume.
		helpManager.show("U", R.string.help_waypoint_alert_text,"help_waypoint_alert");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// bound records whether bindService succeeded, so onPause only unbinds a real binding.
		bound = bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops speech output from the service's speech manager, if one exists, when the screen is
		// no longer visible.
		if (GpsService.getSpeechManager() != null) {
			GpsService.getSpeechManager().stopSpeaking();
		}
	}

	Handler handler = new WaypointResultHandler(this);
}
