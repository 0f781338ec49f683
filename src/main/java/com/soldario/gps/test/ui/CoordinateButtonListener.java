/*
 * Both buttons clear the activity's stopServiceOnExit and finishOnPause flags and then finish it.
 * What happens in between depends on the operation string: "MOD" returns a result to the caller,
 * while "CONV" opens the waypoint editor on OK.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soldario.gps.test.free.R;

/**
 * Handles the OK and Cancel buttons
 */
class CoordinateButtonListener implements View.OnClickListener {
	
	final CoordinateConversionActivity activity;
	
	CoordinateButtonListener(CoordinateConversionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.stopServiceOnExit = false;
		activity.finishOnPause = false;
		Intent result = activity.getIntent();
		switch (v.getId()) {
		case R.id.buttonOk:
			// Coordinates go back as ints in millionths of a degree, truncated toward zero: a
			// latitude of 47.1234567 becomes 47123456.
			if (activity.operation != null && activity.operation.equals("MOD")) {
				// Return the coordinates to the caller
				result.putExtra("latitude_e6", 
						(int) (activity.latitude * 1e6));
				result.putExtra("longitude_e6", 
						(int) (activity.longitude * 1e6));
				activity.setResult(Activity.RESULT_OK, result);
			} else if (activity.operation != null &&
					activity.operation.equals("CONV")) {
				activity.openWaypointEditor();
			}
			break;
		case R.id.buttonCancel:
			if (activity.operation != null && activity.operation.equals("MOD")) {
				activity.setResult(Activity.RESULT_CANCELED, result);
			}
			break;
		}
		
		// Any other button id, or an operation that is null or neither value, still finishes the
		// activity with no result set here.
		activity.finish();
	}
	
}
