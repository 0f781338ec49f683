/*
 * Routes taps on main menu views to the system location settings screen, one of six app screens,
 * or the settings opened by BaseGpsActivity.openSettings. Each navigation case clears the paused
 * and resumed flags before starting the new activity.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldario.gps.test.free.R;

class MainMenuClickListener implements OnClickListener
{

	final BaseGpsActivity activity;

	MainMenuClickListener(BaseGpsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			// The location settings screen is started without finishing this activity, so the user
			// returns here with the back key.
			case R.id.lyGps:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivity(viewIntent);
				break;
			// Each app screen is started and this activity is finished, so the screens replace one
			// another instead of stacking.
			case R.id.menuCompass:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent compassIntent = new Intent(activity.getApplicationContext(), CompassActivity.class);
				activity.startActivity(compassIntent);
				activity.finish();
				break;
			case R.id.menuSkySat:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent skyIntent = new Intent(activity.getApplicationContext(), SkyActivity.class);
				activity.startActivity(skyIntent);
				activity.finish();
				break;
			case R.id.menuHistogram:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent histogramIntent = new Intent(activity.getApplicationContext(), HistogramActivity.class);
				activity.startActivity(histogramIntent);
				activity.finish();
				break;
			case R.id.menuNavigation:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent navigationIntent = new Intent(activity.getApplicationContext(), NavigationActivity.class);
				activity.startActivity(navigationIntent);
				activity.finish();
				break;
			case R.id.menuMap:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent mapIntent = new Intent(activity.getApplicationContext(), ShowMapActivity.class);
				activity.startActivity(mapIntent);
				activity.finish();
				break;
			case R.id.menuMarker:
				activity.setPausedFlag(false);
				activity.setResumedFlag(false);
				Intent markerIntent = new Intent(activity.getApplicationContext(), MarkerActivity.class);
				activity.startActivity(markerIntent);
				activity.finish();
				break;
			// Settings goes through the static helper and leaves the paused and resumed flags
			// unchanged.
			case R.id.menuSettings:
				BaseGpsActivity.openSettings(activity);
				break;
			default:
				break;
		}
		// Runs after every case, including the default, so it applies to whichever startActivity
		// or finish call just happened.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
