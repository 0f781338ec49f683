/*
 * Tracks which coordinate field has focus: on gaining focus it records the field, sets the
 * activity's unit string from the field id, refreshes the fields in that unit and restyles their
 * backgrounds. While the activity flags invalid input, focus is pulled back to the previously
 * focused field instead. Losing focus is ignored.
 */
package com.soldario.gps.test.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

/**
 * Listens for focus on each input field.
 */
class CoordinateFocusListener implements View.OnFocusChangeListener {
	
	final CoordinateConversionActivity activity;
	
	CoordinateFocusListener(CoordinateConversionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == true) {
			if (activity.invalidInput == true) {
				// Keep focus on the field with invalid input
				activity.focusedField.requestFocus();
			} else {
				activity.focusedField = (TextView) view;
				
				// Latitude and longitude fields of one format share a unit; an unlisted id leaves
				// units unchanged, but refreshFields still runs with the old value.
				switch (view.getId()) {
				case R.id.edit_lat_d:
				case R.id.edit_lon_d:
					activity.units = "D";
					break;
				case R.id.edit_lat_dm:
				case R.id.edit_lon_dm:
					activity.units = "DM";
					break;
				case R.id.edit_lat_dms:
				case R.id.edit_lon_dms:
					activity.units = "DMS";
					break;
				case R.id.edit_utm:
					activity.units = "UTM";
					break;
				case R.id.edit_mgrs:
					activity.units = "MGRS";
					break;
				}
				activity.refreshFields(activity.units);
				activity.updateFieldBackgrounds();
				
				// Keep the soft keyboard visible and pan the window
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}
	
}
