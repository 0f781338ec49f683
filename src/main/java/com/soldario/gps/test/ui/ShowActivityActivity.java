/*
 * Edit form for one recorded activity: when the oper extra is MOD it loads the activity by the id
 * extra, then shows its title, notes, start and end times and distance. A clickable marker icon is
 * drawn for each palette color, with the current color framed. Clicks on the colors and on OK and
 * Cancel are handled by separate listener objects that receive this instance. The GpsService is
 * bound in onStart and unbound in onPause, where keep-alive rules decide whether the service is
 * stopped and the screen finished.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.CoordinateFormatter;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;

/**
 * Shows a recorded activity.
 * The user can change its title, notes and color using this form.
 */
public class ShowActivityActivity extends Activity {
	private ViewGroup flagRow1;
	private ViewGroup flagRow2;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView distanceText;
	private Button okButton;
	private Button cancelButton;
	
	// Symbol image size
	private static float flagSize = 0;
	// Symbol image border
	private static float flagBorder = 0;
	
	EditText titleEdit;
	EditText notesEdit;
	private CoordinateFormatter coordinateFormatter;

	/** Marker counter */
	int markerCounter = 0;
	
	Activity2 trackActivity;
	/** GPS service instance */
	GpsService gpsService;

	boolean ownsService; // should we kill service on exit?
	boolean active; // are we active?
	boolean bound = false;
	SharedPreferences prefs;

	/** Connection used to bind to the GPS service */
	private ServiceConnection serviceConnection = new ShowServiceConnection(this);

	/** Loads the activity data into the form */
	private void loadTrackActivity() {
		// Load preferences
		prefs.getString("coordinates_units_preference", "DM");
		
		//----------------------------------------------------
		// Load symbol dimensions
		//----------------------------------------------------
		if (flagSize == 0.0f) {
			// Both dimensions are static, and 0 means not yet loaded, so each resource lookup
			// happens once per process and survives activity recreation.
			flagSize = getResources().getDimension(R.dimen.flag_add_size);
		}

		if (flagBorder == 0.0f) {
			flagBorder = getResources().getDimension(R.dimen.flag_add_border);
		}

		//----------------------------------------------------
		// Find the views
		//----------------------------------------------------
		flagRow1 = (ViewGroup) findViewById(R.id.flagImages1);
		flagRow2 = (ViewGroup) findViewById(R.id.flagImages2);
		titleEdit = (EditText) findViewById(R.id.marker_title);
		notesEdit = (EditText) findViewById(R.id.marker_notes);
		startTimeText = (TextView) findViewById(R.id.tvStartTime);
		endTimeText = (TextView) findViewById(R.id.tvEndTime);
		distanceText = (TextView) findViewById(R.id.tvDistance);
		okButton = (Button) findViewById(R.id.buttonOk);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
			
		okButton.setOnClickListener(okCancelListener);
		cancelButton.setOnClickListener(okCancelListener);

		// Seed the marker counter from preferences, or from the point count
		markerCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"marker_counter", -1);
		// -1 means no counter is stored, so the point table row count seeds it before it is
		// advanced by one; 12 points with no stored counter gives 13.
		if (markerCounter == -1) {
			markerCounter = nextMarkerCounter();
		}
		markerCounter++;
		
		Intent intent = getIntent();
		String oper = intent.getStringExtra("oper");
		// The null check keeps an activity already in memory, so after onConfigurationChanged the
		// edited title and notes are refilled rather than reloaded from the database. An id of 0
		// or less leaves trackActivity unchanged.
		if (oper.equals("MOD") && trackActivity == null) {
			Long markerId = intent.getLongExtra("id", -1);
			if (markerId > 0) {
				ActivityDao dao = new ActivityDao(this);
				trackActivity = dao.getById(markerId);
				dao.close();
			}
		}
		
		//----------------------------------------------------
		// Fill name and description
		//----------------------------------------------------
		if (titleEdit != null) {
			titleEdit.setText(trackActivity.getTitle());
		}
		if (notesEdit != null) {
			notesEdit.setText(trackActivity.getNotes());
		}
		if (startTimeText != null)
			startTimeText.setText(UnitFormat.formatTimestamp(trackActivity.getStartTime() * 1000));
		if (endTimeText != null)
			endTimeText.setText(UnitFormat.formatTimestamp(trackActivity.getEndTime() * 1000));
		if (distanceText != null) {
			// Distance is stored in tenths, so 52 becomes 5.2 before it is formatted with its
			// unit.
			float distance = trackActivity.getDistanceE1().intValue() / 10f;
			distanceText
			.setText(UnitFormat.formatDistance(this, distance) + " " + UnitFormat.distanceUnit(this, distance));
		}
		// Setup color buttons
		rebuildFlagButtons();
	}

	/**
	 * Returns the number of rows in the point table.
	 */
	private int nextMarkerCounter() {
		PointDao dao = new PointDao(this);
		int result = dao.count();
		dao.close();
		
		return result;
	}

	/** Recreates the symbol selection buttons */
	final void rebuildFlagButtons() {
		// Symbol layout
		flagRow1.removeAllViews();
		// Both rows are emptied first, so rebuilding after a color change or relayout does not
		// duplicate icons.
		flagRow2.removeAllViews();

		// If the activity color is not set, use blue color
		if (trackActivity.getColor() == 0)
			trackActivity.setColor(Color.BLUE);

		// Create views with symbols
		for (int i = 0; i < AppConstants.colorPalette.length; i++) {
			// Each palette color becomes a full-size marker icon whose border argument is always
			// 0, since flagBorder is multiplied by 0.0f; the image is tagged with that color.
			MarkerIcon markerv = new MarkerIcon(this, 1.0f * flagSize, 0.0f * flagBorder,
					AppConstants.colorPalette[i], 255, 1);
			
			ImageView imageView = markerv.createImageView();
			imageView.setTag(AppConstants.colorPalette[i]);
			imageView.setOnClickListener(flagClickListener);

			// Each icon is laid out at its drawable's intrinsic size with weight 1, inside a
			// centered wrapping row.
			int imageWidth = imageView.getDrawable().getIntrinsicWidth();
			int imageHeight = imageView.getDrawable().getIntrinsicHeight();

			LinearLayout row = new LinearLayout(this);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					imageWidth, imageHeight, 1.0f);
			row.addView(imageView, 0, imageParams);

			row.setGravity(Gravity.CENTER);

			// Only the row whose color equals the activity color gets the round_corner frame;
			// every other row gets the transparent one.
			if (trackActivity.getColor() == AppConstants.colorPalette[i]) {
				row.setBackgroundResource(R.drawable.round_corner);
			} else {
				row.setBackgroundResource(R.drawable.round_corner_transparent);
			}

			// Indices 0 to 4 go to the first row and 5 onward to the second, at position i % 5;
			// for example, i = 7 lands at position 2 of the second row.
			if (i < 5)
				flagRow1.addView(row, i % 5, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			else
				flagRow2.addView(row, i % 5, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	/** Handles click on symbol button */
	protected View.OnClickListener flagClickListener = new ActivityColorClickListener(this);

	/** Handles OK Cancel button clicks. */
	protected View.OnClickListener okCancelListener = new ShowActionClickListener(this);

    public void stopGpsService() {
		try {
			// A SecurityException from stopService is ignored.
			stopService(new Intent(this, GpsService.class));
		} catch (SecurityException e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// Clearing both flags makes the following onPause neither stop the service nor finish.
		ownsService = false;
		active = false;
		
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Edits are copied into trackActivity before setContentView replaces the EditTexts;
		// loadTrackActivity then refills the new views from that object.
		trackActivity.setTitle(titleEdit.getText().toString());
		trackActivity.setNotes(notesEdit.getText().toString());

		UnitFormat.applyLanguage(getApplicationContext());
		setContentView(R.layout.marker_activity);
		loadTrackActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//----------------------------------------------------
		// Create the activity layout
		//----------------------------------------------------
		setContentView(R.layout.marker_activity);

		// Both flags start true, so leaving by any route but back runs the stop-or-keep logic in
		// onPause.
		ownsService = true;
		active = true;
		bound = false;

		coordinateFormatter = new CoordinateFormatter();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		//----------------------------------------------------
		// Prepare the UI elements values
		//----------------------------------------------------
		loadTrackActivity();
	}
	
	@Override
	protected void onPause() {
		// With active set and keep-alive off, the service is stopped if running and the screen
		// finishes. With keep-alive on and a connected service, it shows notification 1 in
		// tracking state 3 or 0 otherwise, keeps the service and finishes. With keep-alive on but
		// no connection yet, ownsService stays true, so the service is stopped without finishing.
		synchronized (this) {
			boolean keepServiceAlivePreference = UnitFormat.keepServiceAlive(getApplicationContext());			
			boolean keepInBackground = active && UnitFormat.keepServiceAlive(getApplicationContext());
			boolean finish = false;
			boolean stopInBackground = active && !keepServiceAlivePreference;
			
			if (stopInBackground) {
				ownsService = true;
				finish = true;
			}

			if (keepInBackground) {
				if (gpsService != null) {
					if (UnitFormat.showNotification(getApplicationContext())) {
						if (GpsService.getTrackingState() != 3)
							gpsService.showNotification(getApplicationContext(), 0);
						else
							gpsService.showNotification(getApplicationContext(), 1);
					}
					
					ownsService = false;
					finish = true;
				}
			}
			
			// Unbinding before stopService matters because a bound service is not destroyed by
			// stopService alone.
			if (bound) {
				unbindService(serviceConnection);
				bound = false;
			}
			
			if (ownsService) {
	    		if (GpsService.isServiceRunning())
	    			stopGpsService();
	    	}
			
	    	if (finish)
	    		finish();
	    }
		
		super.onPause();
    }
	
	@Override
	protected void onStart() {
		super.onStart();

		// bound records whether binding succeeded, so onPause only unbinds a live connection.
		bound = bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
    
	/** Handle messages passed between activities */
	Handler handler = new ShowResultHandler(this);
}
