/*
 * Drives the navigation screen of a GPS tracker. It inflates the navigation layout and wires the
 * start, pause, stop, speaker and panels buttons to listener objects. It repaints status,
 * satellite counts and trip figures whenever the base activity reports a GPS, location, time or
 * service event. Button and figure colors follow GpsService.getTrackingState(), and in tracking
 * state 3 the figures saved in shared preferences are shown in the old-data color. A
 * path-completed broadcast receiver exists only between onResume and onPause, and handleAction
 * either starts a default segment or copies the current RecordingService activity into preferences
 * and starts a new segment from its totals.
 */
package com.soldario.gps.test.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.speech.SpeechManager;
import com.soldario.widget.TextViewFont;

public class NavigationActivity extends BaseGpsActivity {
	
	/**
	 * Non-null only while registered: onResume creates a fresh receiver each time, and onPause
	 * unregisters it and clears the field.
	 */
	private PathCompletedReceiver pathReceiver;
	private ViewGroup gpsLayout;
	private TextView gpsStatusText;
	private TextView gpsLevelText;
	private TextView satInViewText;
	private TextView satInUseText;
	
	private TextViewFont startButton;
	private TextViewFont pauseButton;
	private TextViewFont stopButton;
	private TextViewFont speakerButton;
	
	private TextViewFont panelsButton;
	
	/**
	 * Set to true when updateButtonColors sees tracking state 3; onCreateDialog builds dialog 18
	 * only while it is true.
	 */
	boolean recording = false;
	/**
	 * Cleared on pause and at the start of each resumeRecordingIfMatching call; set only when that
	 * method adopts the external activity.
	 */
	boolean externalActivityActive = false;

	private void showSatelliteCounts() {
		refreshSatelliteCounts();
	}

	private void updateGpsLevelAndButtons() {
		updateGpsStatusText(gpsLevelText);
		updateButtonColors();
	}

	/**
	 * Both counts come from static GpsService getters, and concatenating with an empty string
	 * turns the ints into text.
	 */
	private void refreshSatelliteCounts() {
		satInViewText.setText("" + GpsService.getVisibleSatellites());
		satInUseText.setText("" + GpsService.getUsedSatellites());
	}

	/**
	 * Colors the three control buttons, and the trip figures where present, by tracking state.
	 * States 0 and 2 stop the pause blink and use the navigation color on the figures, state 1
	 * makes the pause button blink, and state 3 uses the record color on start and the old-data
	 * color on the figures. Any other state changes no colors, and updateNavigationMode runs in
	 * every case.
	 */
	final void updateButtonColors() {
		GpsService.getGpsLevel();
		int state = GpsService.getTrackingState();
		
		switch (state) {
		case 0:
		case 2:
			pauseButton.stopBlinking();
			
			startButton.setTextColor(getResources().getColor(
					R.color.monitoringOff));
			pauseButton.setTextColor(getResources().getColor(
					R.color.monitoringPause));
			stopButton.setTextColor(getResources().getColor(
					R.color.monitoringStop));
			
			// The figure views come from the base class and may be absent from a layout, hence
			// each null check.
			if (distanceView != null)
				distanceView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (avgSpeedView != null)
				avgSpeedView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (maxSpeedView != null)
				maxSpeedView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (elapsedTimeView != null)
				elapsedTimeView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (distanceUnitView != null)
				distanceUnitView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (avgSpeedUnitView != null)
				avgSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigation));
			if (maxSpeedUnitView != null)
				maxSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigation));
			
			break;

		// State 1 leaves the figure colors as they were.
		case 1:
			startButton.setTextColor(getResources().getColor(
					R.color.monitoringOff));
			pauseButton.setTextColor(getResources().getColor(
					R.color.monitoringPause));
			stopButton.setTextColor(getResources().getColor(
					R.color.monitoringStop));
			pauseButton.startBlinking();
			
			break;

		case 3:
			recording = true;
			pauseButton.stopBlinking();
			
			startButton.setTextColor(getResources().getColor(recording ? 
					R.color.monitoringRecord : R.color.monitoringOff));
			pauseButton.setTextColor(getResources().getColor(
					R.color.monitoringOff));
			stopButton.setTextColor(getResources().getColor(
					R.color.monitoringOff));
			
			if (distanceView != null)
				distanceView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (avgSpeedView != null)
				avgSpeedView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (maxSpeedView != null)
				maxSpeedView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (elapsedTimeView != null)
				elapsedTimeView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (distanceUnitView != null)
				distanceUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (avgSpeedUnitView != null)
				avgSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (maxSpeedUnitView != null)
				maxSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			
			break;
		}
		
		updateNavigationMode();
	}

	/**
	 * Three looks: speech not ready gives glyph v in the disabled color, and ready with the
	 * speaker disabled gives glyph u in the off color. Enabled gives glyph u, in the off color
	 * when media volume is 0 and the on color otherwise. It is called again on volume keys and
	 * after the language error dialog, so the color follows volume changes.
	 */
	final void updateSpeakerButton() {
		if (!SpeechManager.isReady()) {
			speakerButton.setText("v");
			speakerButton.setTextColor(getResources().getColor(
					R.color.speakerDis));
		} else {
			if (!SpeechManager.isSpeakerEnabled()) {
				speakerButton.setText("u");
				speakerButton.setTextColor(getResources().getColor(
						R.color.speakerOff));
			} else {
				speakerButton.setText("u");
				switch (getMediaVolume()) {
				case 0:
					speakerButton.setTextColor(getResources().getColor(
							R.color.speakerOff));
					break;
				default:
					speakerButton.setTextColor(getResources().getColor(
							R.color.speakerOn));
					break;
				}
			}
		}
	}

	/**
	 * Created at field initialization, so the same listener instances are reattached each time
	 * initViews rebinds the views.
	 */
	protected View.OnClickListener clickListener = new NavigationButtonListener(this);
	protected View.OnLongClickListener longClickListener = new NavigationLongClickListener(this);
	protected View.OnClickListener panelsClickListener = new NavigationOpenListener(this);
	
	@Override
	protected void onGpsFixChanged() {
		showSatelliteCounts();
	}
	
	@Override
	protected void onGpsLevelChanged() {
		refreshAll();
	}

	@Override
	protected void onLocationUpdated() {
		updateLabels();
		updateDistanceFromService();
	}
	
	@Override
	protected void onCurrentTimeChanged() {
		updateCurrentTime();
	}

	@Override
	protected void onElapsedTimeChanged() {
		updateElapsedTimeFromService();
	}

	@Override
	protected void onAgpsStatusChanged() {
		updateLocationModeText(gpsStatusText);
	}

	@Override
	protected void onPressureAltitudeChanged() {
		updateLabels();
	}

	@Override
	protected void onLanguageErrorDismissed() {
		updateSpeakerButton();
	}
	
	@Override
	protected void onVmgUpdate(float speed, float distance, float bearing,
			float direction) {
	}

	@Override
	protected void onVolumeKeyPressed() {
		updateSpeakerButton();
	}
	
	/**
	 * Clears the base-class paused and resumed flags, then finishes and starts a new
	 * NavigationActivity, replacing this instance.
	 */
	@Override
	protected void onServicesReconnected() {		
		setPausedFlag(false);
		setResumedFlag(false);
		finish();
		startActivity(new Intent(this, NavigationActivity.class));
	}
	
	@Override
	protected void onServicesRestarted() {
		refreshAll();
	}
	
	@Override
	protected void onPause() {
		// The receiver is unregistered before super.onPause. Because unregisterPathReceiver nulls
		// the field, a second pause skips unregistering, which Android would otherwise reject with
		// IllegalArgumentException.
		externalActivityActive = false;
		unregisterPathReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers after super.onResume, then refreshAll redraws everything, since events raised
		// while paused never reached the handlers.
		super.onResume();
		registerPathReceiver();
		refreshAll();
	}

	/**
	 * Pushes the speech interval preference to GpsService before redrawing. The preference is
	 * stored as a string, so "5" becomes 5 and a missing value becomes 1; a non-numeric string
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private void refreshAll() {
		GpsService.setSpeechInterval(Integer.valueOf(prefs.getString("speechinterval_preference",
				"1")));
		updateGpsLevelAndButtons();
		updateLocationModeText(gpsStatusText);
		showSatelliteCounts();
		refreshSatelliteCounts();
		updateLabels();
		updateDistanceFromService();
		updateCurrentTime();
	}

	public void registerPathReceiver() {
		IntentFilter pathCompletedFilter = new IntentFilter(
				"com.soldario.service.gps.intentfilter.PATH_COMPLETED_FILTER");
		pathReceiver = new PathCompletedReceiver(this);
		registerReceiver(pathReceiver, pathCompletedFilter);
	}

	public void unregisterPathReceiver() {
		if (pathReceiver != null) {
			unregisterReceiver(pathReceiver);
			pathReceiver = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is re-inflated, so every view field must be looked up again through initViews
		// before refreshAll writes to them; otherwise the fields would still point at the detached
		// old views.
		setContentView(R.layout.navigation);
		initViews();
		refreshAll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		initViews();
	}

	@Override
	protected void initViews() {
		// Records this screen as page 2 before super.initViews binds the base-class views.
		saveLastPage(2);
		super.initViews();
		
		gpsLayout = (ViewGroup) findViewById(R.id.lyGps);
		gpsStatusText = (TextView) findViewById(R.id.tvGpsStatus);
		gpsLevelText = (TextView) findViewById(R.id.tvGpsLevel);
		satInViewText = (TextView) findViewById(R.id.tvSatInView);
		satInUseText = (TextView) findViewById(R.id.tvSatInUse);

		startButton = (TextViewFont) findViewById(R.id.btnStart);
		pauseButton = (TextViewFont) findViewById(R.id.btnPause);
		stopButton = (TextViewFont) findViewById(R.id.btnStop);
		speakerButton = (TextViewFont) findViewById(R.id.btnSpeaker);
		panelsButton = (TextViewFont) findViewById(R.id.btn4Panels);

		// Each button is null-checked before a listener is attached, and only the start button
		// gets a long-click listener.
		if (startButton != null)
			startButton.setOnClickListener(clickListener);
		if (pauseButton != null)
			pauseButton.setOnClickListener(clickListener);
		if (stopButton != null)
			stopButton.setOnClickListener(clickListener);
		if (speakerButton != null)
			speakerButton.setOnClickListener(clickListener);
		if (panelsButton != null)
			panelsButton.setOnClickListener(panelsClickListener);
		
		if (startButton != null)
			startButton.setOnLongClickListener(longClickListener);

		if (gpsLayout != null)
			gpsLayout.setOnClickListener(menuClickListener);

		// Colors are applied right after binding, so a re-inflated layout starts with the look of
		// the current tracking state.
		updateButtonColors();
		updateSpeakerButton();

		// A saved time of 0 and figures of -9999f mean nothing was saved; the figures are passed
		// on unchanged to the update*View methods.
		long savedMillis = prefs.getLong("elapsed_time_millis", 0L);
		float savedDistance = prefs.getFloat("elapsed_distance", -9999f);
		float savedAvg = prefs.getFloat("average_speed", -9999f);
		float savedMax = prefs.getFloat("max_speed", -9999f);

		// A positive saved time in tracking state 3 shows the saved figures in the old-data color;
		// for example, elapsed_time_millis 60000 restores a one-minute total.
		if (savedMillis > 0 && GpsService.getTrackingState() == 3) {
			if (distanceView != null)
				distanceView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (avgSpeedView != null)
				avgSpeedView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (maxSpeedView != null)
				maxSpeedView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (elapsedTimeView != null)
				elapsedTimeView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (distanceUnitView != null)
				distanceUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (avgSpeedUnitView != null)
				avgSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));
			if (maxSpeedUnitView != null)
				maxSpeedUnitView.setTextColor(getResources().getColor(
						R.color.navigationOld));

			updateElapsedTimeView(savedMillis);
			updateDistanceView(savedDistance);
			updateAvgSpeedView(savedAvg);
			updateMaxSpeedView(savedMax);
		}
		
		// In any other state, time and distance come from the live service instead.
		if (GpsService.getTrackingState() != 3) {
			updateElapsedTimeFromService();
			updateDistanceFromService();
		}
	}

	/**
	 * Action 0 starts a default segment and recolors the buttons. Action 1 reads last_activity_id
	 * (default -1) and calls saveRecording only when resumeRecordingIfMatching adopts the external
	 * activity; other values do nothing.
	 */
	void handleAction(final int action) {
		switch (action) {
		case 0:
			gpsService.startSegmentDefault();

			updateButtonColors();
			break;
		case 1:
			long activityId = prefs.getLong("last_activity_id", -1);
			if (resumeRecordingIfMatching(activityId))
				saveRecording();
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Built only while recording is true and tracking state is 3, otherwise null is returned.
		// A nonzero saved time together with a saved activity id offers entries_startmonitoring_1
		// handled by NavigationSecondDialogListener; otherwise entries_startmonitoring_2 is
		// handled by NavigationDialogListener.
		case 18:
			if (recording) {
				if (GpsService.getTrackingState() == 3) {
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.label_monitoring);
					int resId;
					long savedMillis = prefs.getLong("elapsed_time_millis", 0);
					long activityId = prefs.getLong("last_activity_id", -1);
					if (savedMillis != 0 && activityId != -1) {
						resId = R.array.entries_startmonitoring_1;
						builder.setItems(resId, new NavigationSecondDialogListener(this));
					} else {
						resId = R.array.entries_startmonitoring_2;
						builder.setItems(resId, new NavigationDialogListener(this));
					}
					dialog = builder.create();
				}
			}	
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	/**
	 * Turns RecordingService's current activity into saved totals, pauses recording and starts a
	 * GpsService segment from them. Time is the total time times 1000, or, if that is 0, end minus
	 * start times 1000; start 100 and end 160 give 60000. The E1 values are tenths, so 1234
	 * becomes 123.4.
	 */
	final void saveRecording() {
		Activity2 recordedActivity = RecordingService.getCurrentActivity();
		
		long savedMillis = recordedActivity.getTotalTime() * 1000L;
		if (savedMillis == 0)
			savedMillis = (recordedActivity.getEndTime() - recordedActivity.getStartTime()) * 1000L;
		float savedDistance = recordedActivity.getDistanceE1().intValue() / 10f;
		float savedMax = recordedActivity.getMaxSpeedE1().intValue() / 10f;
		float savedAvg = recordedActivity.getAvgSpeedE1().intValue() / 10f;

		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("elapsed_time_millis", savedMillis);
		prefsEditor.putFloat("elapsed_distance", savedDistance);
		prefsEditor.putFloat("average_speed", savedAvg);
		prefsEditor.putFloat("max_speed", savedMax);
		// commit writes synchronously, so initViews and onCreateDialog see the new values as soon
		// as they next read them.
		prefsEditor.commit();
		
		RecordingService.pauseRecording();
		gpsService.startSegment(savedMillis, savedDistance, savedMax);
		
		updateButtonColors();
	}
	
	/**
	 * Returns true only for a non-negative id equal to external_activity_id while RecordingService
	 * holds at least one completed path; in that case it adopts the external activity. A
	 * non-matching non-negative id loads that activity's paths and returns false, and a negative
	 * id does nothing. For example, id 7 with external id 7 and two completed paths gives true.
	 */
	private boolean resumeRecordingIfMatching(long actId) {
		boolean canResume = false;
		externalActivityActive = false;
		
		if (actId >= 0) {
			long extActId = prefs.getLong("external_activity_id", -1);
			if (actId == extActId && RecordingService.getCompletedPaths() != null
					&& RecordingService.getCompletedPaths().size() > 0) {
				canResume = true;
				externalActivityActive = true;
				RecordingService.adoptExternalActivity();
			}
    		else if (actId >= 0) {
        		RecordingService.loadActivityPaths(actId);
        	}
		}
		
		return canResume;
	}
}
