/*
 * Shows the satellite sky view and GPS status. Callbacks from BaseGpsActivity route to refresh
 * helpers that write the GPS status, location-mode text, visible and used satellite counts, and
 * labels. initViews finds the views, hooks the sky view's satellite listener and builds an endless
 * radar rotation that runs only between onResume and onPause. The GPS panel's click listener is
 * attached in initViews and onResume and removed in onPause and onAfterStart. On a service
 * reconnection the activity finishes and starts a fresh copy of itself.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.gps.test.service.GpsService;
import com.soldario.widget.IntArrayListener;
import com.soldario.widget.SkySatView;

public class SkyActivity extends BaseGpsActivity {
	private SkySatView skySatView;
	private ViewGroup gpsLayout;
	private ImageView radarImage;
	private RotateAnimation radarAnimation;
	private TextView gpsStatusView;
	private TextView gpsLevelView;
	private TextView satInViewView;
	private TextView satInUseView;
	TextView counterUS;
	TextView counterRU;
	TextView counterJP;
	TextView counterCN;

	private void enableGpsPanelClick() {
		if (gpsLayout != null) {
			gpsLayout.setOnClickListener(menuClickListener);
		}
	}

	private void disableGpsPanelClick() {
		if (gpsLayout != null) {
			gpsLayout.setOnClickListener(null);
		}
	}

	private void refreshAll() {
		updateGpsLevelText();
		updateLocationModeText(gpsStatusView);
		updateSatelliteTextsIfGpsOn();
		// The counts are also written here unconditionally, so after a level change they are
		// current even when the GPS level is 0.
		updateSatelliteTexts();
		updateLabels();
	}

	/**
	 * Counts are refreshed only while the service reports a nonzero GPS level.
	 */
	private void updateSatelliteTextsIfGpsOn() {
		if (GpsService.getGpsLevel() != 0) {
			updateSatelliteTexts();
		}
	}

	private void updateGpsLevelText() {
		updateGpsStatusText(gpsLevelView);
	}

	private void updateSatelliteTexts() {
		// The counts come straight from static GpsService getters, converted to text.
		satInViewView.setText("" + GpsService.getVisibleSatellites());
		satInUseView.setText("" + GpsService.getUsedSatellites());
	}

	/**
	 * Receives satellite events from the sky view.
	 */
	IntArrayListener satelliteListener = new SkyStatusListener(this);

	@Override
	protected void onAfterStart() {
		super.onAfterStart();
		disableGpsPanelClick();
	}

	@Override
	protected void onCurrentTimeChanged() {

	}

	@Override
	protected void onElapsedTimeChanged() {
	}

	@Override
	protected void onGpsFixChanged() {
		updateSatelliteTextsIfGpsOn();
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
	protected void onVmgUpdate(float speed, float distance, float bearing, float direction) {

	}

	@Override
	protected void onPressureAltitudeChanged() {
		updateLabels();
	}

	@Override
	protected void initViews() {
		// Page 0 is saved before the base setup and the view lookups.
		saveLastPage(0);
		super.initViews();
		this.skySatView = (SkySatView) findViewById(com.soldario.gps.test.free.R.id.skySat);
		this.gpsLayout = (ViewGroup) findViewById(com.soldario.gps.test.free.R.id.lyGps);
		this.radarImage = (ImageView) findViewById(com.soldario.gps.test.free.R.id.radar);
		if (this.radarImage != null) {
			this.radarImage.setDrawingCacheEnabled(true);
		}
		this.gpsStatusView = (TextView) findViewById(com.soldario.gps.test.free.R.id.tvGpsStatus);
		this.gpsLevelView = (TextView) findViewById(com.soldario.gps.test.free.R.id.tvGpsLevel);
		this.satInViewView = (TextView) findViewById(com.soldario.gps.test.free.R.id.tvSatInView);
		this.satInUseView = (TextView) findViewById(com.soldario.gps.test.free.R.id.tvSatInUse);
		counterUS = (TextView) findViewById(com.soldario.gps.test.free.R.id.counterUS);
		counterRU = (TextView) findViewById(com.soldario.gps.test.free.R.id.counterRU);
		counterJP = (TextView) findViewById(com.soldario.gps.test.free.R.id.counterJP);
		counterCN = (TextView) findViewById(com.soldario.gps.test.free.R.id.counterCN);
		this.skySatView.setOnSatellitesEvent(satelliteListener);
		// The rotation from 0 to 360 degrees pivots on the image center, and the linear
		// interpolator with infinite repeats keeps the speed constant.
		this.radarAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.radarAnimation.setInterpolator(new LinearInterpolator());
		this.radarAnimation.setRepeatCount(Animation.INFINITE);
		// One full turn every four seconds
		this.radarAnimation.setDuration(4000);
		enableGpsPanelClick();
	}

	@Override
	protected void onServicesRestarted() {
		refreshAll();
	}

	@Override
	protected void onServicesReconnected() {
		// Both base flags are cleared before this instance finishes and a new SkyActivity is
		// started.
		setPausedFlag(false);
		setResumedFlag(false);
		this.finish();
		Intent i = new Intent(this, SkyActivity.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.soldario.gps.test.free.R.layout.sky);
		initViews();
	}

	@Override
	protected void onPause() {
		// The panel click is removed before super.onPause, and the radar animation is stopped
		// after it.
		disableGpsPanelClick();
		super.onPause();
		if (this.radarImage != null) {
			this.radarImage.clearAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableGpsPanelClick();
		// Refreshing on resume shows current values, and the radar restarts from the prebuilt
		// animation.
		refreshAll();
		if (this.radarImage != null) {
			this.radarImage.startAnimation(this.radarAnimation);
		}
	}
}
