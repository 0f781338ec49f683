/*
 * Shows either the saved waypoints or the recorded activities in one ListView, chosen by the
 * "list_view_choice" preference (0 for waypoints, 1 for activities). onCreate creates the help
 * overlay and calls initViews, which binds the views, attaches the listener objects and ends with
 * applyListChoice to load rows from PointDao or ActivityDao and install a fresh adapter. GPS
 * callbacks from the base class refresh the status text, satellite counts and the add-marker
 * colour. Edit, audio-pick and export screens are started for a result, and onActivityResult
 * reloads the list or stores the chosen audio path. The selected row lives in the waypoint and
 * trackActivity fields, which the map, audio and delete-dialog code reads.
 */
package com.soldario.gps.test.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldario.gps.test.adapter.ActivityListAdapter;
import com.soldario.gps.test.adapter.RowSelectListener;
import com.soldario.gps.test.adapter.WaypointListAdapter;
import com.soldario.gps.test.adapter.WaypointSelectListener;
import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.utilities.HelpOverlay;
import com.soldario.widget.MenuItemListener;

import java.util.ArrayList;

/**
 * Lists the saved waypoints or the recorded activities and offers shortcuts to
 * add, edit, export and show them on the map.
 */

public class MarkerActivity extends BaseGpsActivity {
    /**
     * Must be non-null before applyListChoice runs; onCreate creates it before calling initViews.
     */
    protected HelpOverlay helpManager = null;
    private TextView statusText;
    private TextView levelText;
    private TextView satInViewText;
    private TextView satInUseText;
    private TextView addMarkerText;
    private TextView exportText;
    private ViewGroup gpsLayout;
    private ViewGroup pointsButton;
    private ViewGroup activitiesButton;
    private TextView pointsLabel;
    private TextView activitiesLabel;

    /**
     * Shared by both adapters; whichever show method ran last decides what the list displays.
     */
    ListView listView;
    ArrayList<Waypoint> waypoints;
    ArrayList<Activity2> trackActivities;
    private WaypointListAdapter waypointAdapter;
    private ActivityListAdapter trackActivityAdapter;
    /**
     * The waypoint the map, audio and delete actions act on; nothing in this class assigns it, so
     * it must be set before those actions run.
     */
    Waypoint waypoint;
    /**
     * The activity row read by showTrackActivityOnMap and the delete dialog; it must be set before
     * either runs.
     */
    Activity2 trackActivity;

    /**
     * Each listener is built at field initialisation with a reference to this activity, so it
     * already exists when initViews attaches it.
     */
    protected View.OnClickListener exportClickListener = new MarkerExportListener(this);

    protected View.OnClickListener addMarkerClickListener = new AddMarkerListener(this);

    protected View.OnClickListener viewSwitchClickListener = new ViewSwitchClickListener(this);

    MenuItemListener slidingListener = new MarkerMenuListener(this);
    WaypointSelectListener waypointItemListener = new WaypointAdapterListener(this);
    RowSelectListener trackActivityItemListener = new TrackActivityAdapterListener(this);

    /**
     * Refreshes the GPS status, satellite counts, labels and the add marker
     * button colour.
     */
    private void refreshAll() {
	updateGpsLevel();

	updateLocationModeText(statusText);
	showSatelliteCounts();
	updateSatelliteCounts();
	updateLabels();
	updateGpsColor();
    }

    /**
     * Only delegates to updateSatelliteCounts; onGpsFixChanged calls it.
     */
    private void showSatelliteCounts() {
	updateSatelliteCounts();
    }

    private void updateGpsLevel() {
	updateGpsStatusText(levelText);
	updateGpsColor();
    }

    // ===================================================================
    // Waypoint methods
    // ===================================================================

    /**
     * Starts activity for waypoint entry
     * 
     * @param lastLocation
     * @param accuracy
     */
    void startNewWaypoint(LocationSnapshot lastLocation, int accuracy) {
	// Both base-class flags are cleared before leaving for another screen, as the other navigation
	// methods here also do.
	setPausedFlag(false);
	setResumedFlag(false);
	Intent i = new Intent(this, ShowWaypointActivity.class);

	// With no last location the intent carries no "oper" or coordinate extras at all.
	if (lastLocation != null) {
	    i.putExtra("oper", "NEW");
	    i.putExtra("latitude", lastLocation.getLatitude());
	    i.putExtra("longitude", lastLocation.getLongitude());
	    i.putExtra("altitude", lastLocation.getAltitude());
	}

	// Request code 8 makes onActivityResult reload the waypoint list when the editor returns
	// RESULT_OK.
	startActivityForResult(i, 8);
    }

    private void updateSatelliteCounts() {
	// String concatenation turns the count into text, so setText shows the number instead of
	// treating an int as a resource id.
	satInViewText.setText("" + GpsService.getVisibleSatellites());
	satInUseText.setText("" + GpsService.getUsedSatellites());

    }

    // ================================================================
    // Points and Activities methods
    // ================================================================
    final void applyListChoice() {
	// Defaults to 0, so waypoints are shown when no choice was ever saved; a value other than 0 or
	// 1 matches no case, leaves count at 0 and keeps the current adapter.
	int choice = prefs.getInt("list_view_choice", 0);
	int count = 0;

	switch (choice) {
	case 0:
	    count = countWaypoints();
	    break;
	case 1:
	    count = countTrackActivities();
	    break;
	}

	// The help overlay is offered only when the chosen list has at least one row.
	if (count > 0) {
	    helpManager.show(null, R.string.help_marker_text, "help_marker");
	}

	// The button for the list being shown is disabled and the other enabled, so only the switch to
	// the other list is clickable; the current list's label gets buttonOn.
	switch (choice) {
	case 0:
	    if (pointsButton != null) {
		pointsButton.setEnabled(false);
	    }
	    if (activitiesButton != null) {
		activitiesButton.setEnabled(true);
	    }
	    if (pointsLabel != null) {
		pointsLabel.setTextColor(getResources().getColor(R.color.buttonOn));
	    }

	    if (activitiesLabel != null) {
		activitiesLabel.setTextColor(getResources().getColor(R.color.buttonOff));
	    }
	    // Loading must come first because showWaypointList builds its adapter from the waypoints
	    // field.
	    loadWaypoints();
	    showWaypointList();
	    break;
	case 1:
	    if (pointsButton != null) {
		pointsButton.setEnabled(true);
	    }
	    if (activitiesButton != null) {
		activitiesButton.setEnabled(false);
	    }
	    if (pointsLabel != null) {
		pointsLabel.setTextColor(getResources().getColor(R.color.buttonOff));
	    }
	    if (activitiesLabel != null) {
		activitiesLabel.setTextColor(getResources().getColor(R.color.buttonOn));
	    }
	    loadTrackActivities();
	    showTrackActivityList();
	    break;
	}
    }

    private int countWaypoints() {
	// A new DAO is opened for the single count and closed at once.
	PointDao pointDao = new PointDao(this);
	int count = pointDao.count();
	pointDao.close();

	return count;
    }

    final void loadWaypoints() {
	PointDao pointDao = new PointDao(this);
	// Replaces the whole list; the previous ArrayList is dropped, not merged.
	waypoints = pointDao.getAll();
	pointDao.close();
    }

    final void showWaypointList() {
	// A new adapter is built on each refresh, and the select listener is attached before it is
	// installed.
	waypointAdapter = new WaypointListAdapter(this, waypoints);
	waypointAdapter.setSelectListener(this.waypointItemListener);
	listView.setAdapter(waypointAdapter);
    }

    private int countTrackActivities() {
	ActivityDao activityDao = new ActivityDao(this);
	int count = activityDao.count();
	activityDao.close();

	return count;
    }

    final void loadTrackActivities() {
	ActivityDao activityDao = new ActivityDao(this);
	trackActivities = activityDao.getAll();
	activityDao.close();
    }

    final void showTrackActivityList() {
	trackActivityAdapter = new ActivityListAdapter(this, trackActivities);
	trackActivityAdapter.setSelectListener(trackActivityItemListener);
	listView.setAdapter(trackActivityAdapter);
    }

    private void updateGpsColor() {
	// A null current sample means no fix yet, so the add-marker text is dimmed to the off colour.
	if (GpsService.getCurrentSample() == null) {
	    addMarkerText.setTextColor(getResources().getColor(R.color.buttonOff));
	} else {
	    addMarkerText.setTextColor(Color.WHITE);
	}
    }

    void openWaypointEditor(long id) {

	setPausedFlag(false);
	setResumedFlag(false);
	Intent i = new Intent(this, ShowWaypointActivity.class);
	// "MOD" plus the row id makes ShowWaypointActivity edit an existing waypoint; request code 8
	// reloads the list on success, as for new waypoints.
	i.putExtra("oper", "MOD");
	i.putExtra("id", id);
	startActivityForResult(i, 8);

    }

    void showWaypointOnMap(long id) {

	setPausedFlag(false);
	setResumedFlag(false);
	// Position and intent extras come from the waypoint field, not from the id argument.
	UnitFormat.saveMovedLocation(getApplicationContext(), waypoint.getLatitudeE6().intValue(),
		waypoint.getLongitudeE6().intValue());
	UnitFormat.saveAutocenter(getApplicationContext(), false);
	// finish() only schedules this activity's end, so the map intent below is still started.
	finish();
	Intent i = new Intent(getApplicationContext(), ShowMapActivity.class);
	i.putExtra("intent_choice", "choice_show_waypoint");
	i.putExtra("latitude_e6", waypoint.getLatitudeE6());
	i.putExtra("longitude_e6", waypoint.getLongitudeE6());
	startActivity(i);
    }

    void pickAudioFile(long id) {
	String[] AUDIO_FILTER = { "aac", "m4a", "mp3", "ogg", "wav", "wma" };

	setPausedFlag(false);
	setResumedFlag(false);
	Intent i = new Intent(getApplicationContext(), FileDialog.class);
	// Only files with these extensions are passed to FileDialog as the format filter.
	i.putExtra("FORMAT_FILTER", AUDIO_FILTER);
	i.putExtra("TITLE", R.string.menu_waypoint_addaudiofile);
	i.putExtra("TITLE_SYMBOL", "(");
	i.putExtra("PREFERENCES", "fileD_dalog_audio_file");
	// Request code 7 makes onActivityResult store the picked path on the waypoint field and save
	// it.
	startActivityForResult(i, 7);
    }

    void clearAudioAndSave(Waypoint waypoint) {
	waypoint.setAudioFile(null);

	new MarkerUpdateTask(MarkerActivity.this).execute(this.waypoint);
    }

    // ================================================================
    // Activity list methods
    // ================================================================
    void openTrackActivityEditor(long id) {

	setPausedFlag(false);
	setResumedFlag(false);
	// Request code 9 makes onActivityResult reload the activity list when the editor returns
	// RESULT_OK.
	Intent i = new Intent(this, ShowActivityActivity.class);
	i.putExtra("oper", "MOD");
	i.putExtra("id", id);
	startActivityForResult(i, 9);
    }

    void showTrackActivityOnMap(long id) {

	setPausedFlag(false);
	setResumedFlag(false);
	UnitFormat.saveAutocenter(getApplicationContext(), false);
	// The id is stored in preferences as well as in the intent; commit writes it synchronously, so
	// it is saved before the map screen starts.
	SharedPreferences.Editor editor = prefs.edit();
	editor.putLong("external_activity_id", id);
	editor.commit();
	Intent i = new Intent(getApplicationContext(), ShowMapActivity.class);
	i.putExtra("intent_choice", "choice_show_activity");
	i.putExtra("intent_activity_id", trackActivity.getId());
	startActivity(i);
	finish();
    }

    final void clearExternalActivity(long id) {
	// Clears the recording service's completed paths and removes the stored external activity id,
	// then reloads the activity list from the database.
	RecordingService.clearCompletedPaths();
	SharedPreferences.Editor editor = prefs.edit();
	editor.remove("external_activity_id");
	editor.commit();

	setPausedFlag(false);
	setResumedFlag(false);
	UnitFormat.saveAutocenter(getApplicationContext(), false);
	loadTrackActivities();
	showTrackActivityList();
    }

    @Override
    protected void onGpsFixChanged() {
	// A fix change refreshes only the satellite counts.
	showSatelliteCounts();
    }

    @Override
    protected void onLocationUpdated() {
	updateLabels();
    }

    @Override
    protected void onAgpsStatusChanged() {
	// An assisted-GPS status change refreshes only the location mode text.
	updateLocationModeText(statusText);
    }

    @Override
    protected void onPressureAltitudeChanged() {
	updateLabels();
    }

    public void openCompass() {
	finish();
	setPausedFlag(false);
	setResumedFlag(false);
	startActivity(new Intent(getApplicationContext(), CompassActivity.class));
    }

    @Override
    protected void initViews() {
	saveLastPage(4);
	super.initViews();
	this.gpsLayout = (ViewGroup) findViewById(R.id.lyGps);
	this.listView = (ListView) findViewById(R.id.listview);
	this.statusText = (TextView) findViewById(R.id.tvGpsStatus);
	this.levelText = (TextView) findViewById(R.id.tvGpsLevel);
	this.satInViewText = (TextView) findViewById(R.id.tvSatInView);
	this.satInUseText = (TextView) findViewById(R.id.tvSatInUse);
	this.pointsButton = (ViewGroup) findViewById(R.id.btnPoints);
	this.activitiesButton = (ViewGroup) findViewById(R.id.btnActivities);
	this.pointsLabel = (TextView) findViewById(R.id.tvBtnPoints);
	this.activitiesLabel = (TextView) findViewById(R.id.tvBtnActivities);
	this.addMarkerText = (TextView) findViewById(R.id.tvAddMarker);
	this.exportText = (TextView) findViewById(R.id.tvExport);

	// Listeners are attached only to views that the current layout actually contains.
	if (addMarkerText != null) {
	    this.addMarkerText.setOnClickListener(this.addMarkerClickListener);
	}
	if (exportText != null) {
	    this.exportText.setOnClickListener(this.exportClickListener);
	}

	if (gpsLayout != null) {
	    this.gpsLayout.setOnClickListener(this.menuClickListener);
	}
	if (pointsButton != null) {
	    this.pointsButton.setOnClickListener(this.viewSwitchClickListener);
	}
	if (activitiesButton != null) {
	    this.activitiesButton.setOnClickListener(this.viewSwitchClickListener);
	}

	secondaryMenu.setListener(this.slidingListener);
	updateGpsColor();
	// Runs last, after listView and the buttons are bound, because it installs the adapter and
	// sets the button states.
	applyListChoice();
    }

    @Override
    protected void onVmgUpdate(float speed, float distance, float bearing, float direction) {
	// Not needed here
    }

    protected void startExportActivity(int type, long activityId) {
	setPausedFlag(false);
	setResumedFlag(false);
	Intent intent = new Intent(this, ExportActivity.class);
	intent.putExtra("TYPE", type);
	// -1 means no particular activity, so no ACTIVITY_ID extra is sent.
	if (activityId != -1) {
	    intent.putExtra("ACTIVITY_ID", activityId);
	}
	// Request code 5 has no case in this class's onActivityResult; only the superclass call sees
	// it.
	startActivityForResult(intent, 5);
    }

    @Override
    public void startTracking(Waypoint waypoint) {
	super.startTracking(waypoint);
	// Starting to track a waypoint moves the user straight to the compass screen.
	openCompass();
    }

    @Override
    public void stopTracking(Waypoint waypoint) {
	super.stopTracking(waypoint);
	listView.refreshDrawableState();
	// runOnUiThread runs the refresher at once when called on the UI thread, and otherwise posts
	// it there.
	this.runOnUiThread(new MarkerListRefresher(this));
    }

    @Override
    protected void onServicesRestarted() {
	refreshAll();
    }

    @Override
    protected void onServicesReconnected() {
	setPausedFlag(false);
	setResumedFlag(false);
	// Reconnection restarts this screen by finishing it and launching a new instance.
	finish();
	startActivity(new Intent(this, MarkerActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	case 7:
	    if (resultCode == RESULT_OK) {
		// The mount path prefix is cut off, so only the part after it is stored: with a mount path
		// "/storage/x", "/storage/x/a.mp3" becomes "/a.mp3". A result shorter than the prefix
		// makes substring throw StringIndexOutOfBoundsException.
		String result = data.getStringExtra("RESULT_PATH");
		int pathLength = UnitFormat.externalMountPath().length();
		result = result.substring(pathLength);
		waypoint.setAudioFile(result);

		new MarkerUpdateTask(MarkerActivity.this).execute(this.waypoint);
	    }
	    break;
	case 8:
	    if (resultCode == RESULT_OK) {
		loadWaypoints();
		showWaypointList();
	    }
	    break;
	case 9:
	    if (resultCode == RESULT_OK) {
		loadTrackActivities();
		showTrackActivityList();
	    }
	    break;
	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// ensure the correct layout is loaded
	setContentView(R.layout.marker);
	// find main views
	initViews();

	refreshAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.marker);
	// An existing overlay is kept rather than replaced.
	if (helpManager == null) {
	    helpManager = new HelpOverlay(this);
	}
	initViews();
    }

    // ===============================================================
    // Dialogs
    // ===============================================================

    @Override
    protected Dialog onCreateDialog(int id) {
	AlertDialog.Builder builder;
	Dialog dialog;

	switch (id) {
	case 11:
	    builder = new AlertDialog.Builder(this);
	    // When a dialog is shown through showDialog, the framework caches it per id, so the title
	    // comes from the field at the time the dialog is first built.
	    builder.setTitle(this.trackActivity.getTitle());
	    builder.setMessage(R.string.question_delete);
	    builder.setPositiveButton(R.string.ok, new ActivityDeleteConfirmListener(this));
	    builder.setNegativeButton(R.string.cancel, new ActivityDeleteCancelListener(this));
	    builder.setOnCancelListener(new ActivityDialogCancelListener(this));
	    dialog = builder.create();
	    break;
	case 12:
	    builder = new AlertDialog.Builder(this);
	    builder.setTitle(this.waypoint.getTitle());
	    builder.setMessage(R.string.question_delete);
	    builder.setPositiveButton(R.string.ok, new PointDeleteConfirmListener(this));
	    builder.setNegativeButton(R.string.cancel, new PointDeleteCancelListener(this));
	    builder.setOnCancelListener(new MarkerCancelListener(this));
	    dialog = builder.create();
	    break;
	default:
	    // Any other id is left to the base class.
	    dialog = super.onCreateDialog(id);
	    break;
	}

	return dialog;
    }

    // ===============================================================
    // Life cycle methods
    // ===============================================================

    @Override
    protected void onResume() {
	super.onResume();
	// Status texts are redrawn on each return to the screen, since GPS state may have changed
	// meanwhile.
	refreshAll();
    }

    @Override
    protected void onCurrentTimeChanged() {
    }

    @Override
    protected void onElapsedTimeChanged() {
    }

    @Override
    protected void onGpsLevelChanged() {
	// A GPS level change redraws all status views.
	refreshAll();
    }
}
