/*
 * Shows a histogram of the satellites reported by GpsService, along with counts of satellites in
 * view and in use and the GPS status and level texts. Each callback from BaseGpsActivity refreshes
 * only the views its event touches. refreshAll redraws everything on resume, on level changes and
 * on service restarts. A services reconnect replaces this activity with a new instance, and a
 * handled configuration change reloads the layout in place.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.views.HistogramView;

public class HistogramActivity extends BaseGpsActivity {
	private TextView gpsStatusView;
	private TextView gpsLevelView;
	private TextView satInViewView;
	private TextView satInUseView;

	private HistogramView histogramView;
	
	private ViewGroup gpsPanel;
	
	/**
	 * Refreshes the GPS texts, the satellite histogram, the satellite
	 * counters and the labels
	 */
	private void refreshAll() {
		updateGpsLevelText();
		updateLocationModeText(gpsStatusView);
		updateHistogram();
		updateSatelliteCounts();
		updateLabels();
	}

	/**
	 * Updates the satellite histogram and the labels showing the
	 * number of satellites in view and in use
	 */
	private void updateHistogram() {
		// Pulls the current satellite list from GpsService on each call, then refreshes the counts
		// so they match the bars.
		histogramView.setSatellites(GpsService.getSatellites());
		updateSatelliteCounts();
	}

	/**
	 * Updates the GPS level text
	 */
	private void updateGpsLevelText() {

		updateGpsStatusText(gpsLevelView);
	}
	
	
	/**
	 * Updates the labels showing the number of satellites in view and in use
	 */
	private void updateSatelliteCounts() {
		
		satInViewView.setText("" + GpsService.getVisibleSatellites());
		satInUseView.setText("" + GpsService.getUsedSatellites());
		
	}
	
	@Override
	protected void onCurrentTimeChanged() { }
	
	@Override
	protected void onGpsFixChanged() {
		updateHistogram();
	}

	@Override
	protected void onElapsedTimeChanged() {
	}
	
	@Override
	protected void onGpsLevelChanged() {
		refreshAll();
	}
	
	@Override
	protected void onLocationUpdated() {
		updateLabels();
	}
	
	@Override
	protected void onAgpsStatusChanged() {		
		updateLocationModeText(gpsStatusView);
	}
	
	@Override
	protected void onVmgUpdate(final float speed, final float distance, final float bearing, final float direction) { }

	@Override
	protected void onPressureAltitudeChanged() {
		updateLabels();
	}
	
	@Override
	protected void onServicesRestarted() {
		refreshAll();
	}
	
	@Override
	protected void onServicesReconnected() {		
		// Clears both flags, finishes this instance and starts a fresh HistogramActivity, so the
		// page is rebuilt from scratch.
		setPausedFlag(false);
		setResumedFlag(false);
		this.finish();
		Intent intent = new Intent(this, HistogramActivity.class);
		startActivity(intent);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Setting the layout again replaces every view, so initViews must rebind the fields before
		// refreshAll writes to them.
		setContentView(R.layout.histogram);
    	initViews();
    	refreshAll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.histogram);
    	initViews();
	}

	@Override
	protected void initViews() {
		// Records 1 as the last page before the base class sets up its views; the GPS panel gets
		// the menu click listener only when this layout contains it.
		saveLastPage(1);
		
    	super.initViews();
    	// Histogram
    	histogramView = (HistogramView)findViewById(R.id.histogramView);

		// Gps TextViews
		gpsPanel = (ViewGroup)findViewById(R.id.lyGps);
		gpsStatusView = (TextView)findViewById(R.id.tvGpsStatus);
		gpsLevelView = (TextView)findViewById(R.id.tvGpsLevel);
		
		// Satellite TextViews
		satInViewView = (TextView)findViewById(R.id.tvSatInView);
		satInUseView = (TextView)findViewById(R.id.tvSatInUse);
    	
		// Set onClick listener
		if(gpsPanel != null) gpsPanel.setOnClickListener(menuClickListener);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws everything so the page reflects the service's current state when it returns to
		// the foreground.
		refreshAll();
	}
	
}
