/*
 * Shows a compass with the GPS level, location mode, satellite counts and a declination button,
 * refreshing these from static GpsService getters whenever the base activity reports a change.
 * onCreate sets the layout and calls initViews, which binds the views, wires the compass and
 * declination listeners and creates the help overlay once. onResume refreshes every field and
 * shows the help hint. The GPS panel's click listener is attached in initViews and onResume and
 * removed in onAfterStart and onPause. When services reconnect, the activity replaces itself with
 * a new instance.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.utilities.HelpOverlay;
import com.soldario.widget.CompassView;

/**
 * Shows a compass together with the GPS status and the satellite counts.
 */
public class CompassActivity extends BaseGpsActivity
{
	/**
	 * Created only while still null, so another initViews call reuses the same overlay.
	 */
	private HelpOverlay helper = null;
	CompassView compassView;
	private TextView statusText;
	private TextView levelText;
	private TextView satInViewText;
	private TextView satInUseText;
	private TextView declinationText;
	private ViewGroup gpsLayout;

	/**
	 * findViewById returns null when the layout has no R.id.lyGps view, so both panel helpers
	 * check for null before touching the listener.
	 */
	private void enableGpsPanelClick()
	{
		if (gpsLayout != null)
		{
			gpsLayout.setOnClickListener(menuClickListener);
		}
	}

	private void disableGpsPanelClick()
	{
		if (gpsLayout != null)
		{
			gpsLayout.setOnClickListener(null);
		}
	}

	/**
	 * After the level-gated update, updateSatelliteCounts runs again unconditionally, so the
	 * counts are written even when the GPS level is 0.
	 */
	private void refreshAll()
	{
		updateGpsLevelText();
		updateLocationModeText(statusText);
		updateSatelliteCountsIfGpsOn();
		updateSatelliteCounts();
		updateLabels();
	}

	private void updateSatelliteCountsIfGpsOn()
	{
		if (GpsService.getGpsLevel() != 0)
		{
			updateSatelliteCounts();
		}
	}

	private void updateGpsLevelText()
	{
		updateGpsStatusText(levelText);
	}

	private void updateSatelliteCounts()
	{
		// Concatenating with "" passes a String to setText; a bare int would be taken as a string
		// resource id.
		satInViewText.setText("" + GpsService.getVisibleSatellites());
		satInUseText.setText("" + GpsService.getUsedSatellites());
	}

	/**
	 * Hides the declination view when the compass has no declination. Otherwise it shows the view
	 * in red while the compass uses true heading and in white when it does not.
	 */
	final void updateDeclination()
	{
		if (compassView.getDeclination() == null)
		{
			declinationText.setVisibility(View.GONE);
		}
		else
		{
			declinationText.setVisibility(View.VISIBLE);
			if (compassView.isTrueHeading())
			{
				declinationText.setTextColor(Color.RED);
			}
			else
			{
				declinationText.setTextColor(Color.WHITE);
			}
		}
	}

	@Override
	protected void onGpsFixChanged()
	{
		updateSatelliteCountsIfGpsOn();
	}

	@Override
	protected void onCurrentTimeChanged() // Intentionally left blank
	{
	}

	@Override
	protected void onAgpsStatusChanged()
	{
		updateLocationModeText(statusText);
	}

	@Override
	protected void onPressureAltitudeChanged()
	{
		updateLabels();
	}

	@Override
	protected void onLocationUpdated()
	{
		updateLabels();
		LocationSnapshot sample = GpsService.getCurrentSample();
		Double[] params = {sample.getLatitude(), sample.getLongitude()};
		// The latitude and longitude are boxed into a Double array because that is the task's
		// parameter type.
		new LocationLookupTask(this).execute(params);
	}
	@Override
	protected void onElapsedTimeChanged() // Intentionally left blank
	{
	}

	@Override
	protected void onVmgUpdate(float speed, float distance, float bearing, float direction) // Intentionally left blank  
	{
	}
	
	@Override
	protected void onGpsLevelChanged()
	{
		refreshAll();
	}

	@Override
	protected void initViews()
	{
		saveLastPage(6);
		super.initViews();
		gpsLayout = (ViewGroup) findViewById(R.id.lyGps);
		statusText = (TextView) findViewById(R.id.tvGpsStatus);
		levelText = (TextView) findViewById(R.id.tvGpsLevel);
		satInViewText = (TextView) findViewById(R.id.tvSatInView);
		satInUseText = (TextView) findViewById(R.id.tvSatInUse);
		// The view with id tvRotateButton serves as the declination indicator, and
		// CompassClickListener handles its clicks.
		declinationText =  (TextView) findViewById(R.id.tvRotateButton);
		compassView = (CompassView) findViewById(R.id.compass);
		compassView.setOnCompassEvent(new CompassPositionListener(this));
		declinationText.setOnClickListener(new CompassClickListener(this));
		// This must follow the compassView lookup, since it reads the compass's declination.
		updateDeclination();
		enableGpsPanelClick();
		if (helper == null)
		{
			helper = new HelpOverlay(this);
		}	
	}

	@Override
	protected void onAfterStart()
	{
		super.onAfterStart();
		// The panel stays unclickable until onResume attaches the listener again.
		disableGpsPanelClick();
	}

	@Override
	protected void onServicesRestarted()
	{
		refreshAll();
	}

	@Override
	protected void onServicesReconnected()
	{
		// Clears the base class's paused and resumed flags, then finishes this instance and starts
		// a new CompassActivity in its place.
		setPausedFlag(false);
		setResumedFlag(false);
		finish();
		startActivity(new Intent(this, CompassActivity.class));		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById calls search the
		// content view.
		setContentView(R.layout.compass);
		initViews();
	}

	@Override
	protected void onPause()
	{
		disableGpsPanelClick();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		enableGpsPanelClick();
		// Runs after super.onResume, restoring the panel click removed in onPause and redrawing
		// every value before the hint is shown.
		refreshAll();

		// Show the compass help hint
		helper.show("I", R.string.help_compass_text, "help_compass");
	}
}
