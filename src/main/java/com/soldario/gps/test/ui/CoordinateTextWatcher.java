/*
 * Re-parses the focused coordinate field after every edit, so the activity's parsed position
 * follows the typing. Only afterTextChanged does work; the other two callbacks are empty. The
 * field is read from the activity's focusedField, which the focus listener sets, rather than from
 * the Editable passed in.
 */
package com.soldario.gps.test.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.soldario.gps.test.free.R;

/**
 * Watches for changes to the focused input field
 */
class CoordinateTextWatcher implements TextWatcher {
	
	final CoordinateConversionActivity activity;
	
	CoordinateTextWatcher(CoordinateConversionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/**
	 * Parses the text of the focused field according to its format.
	 */
	@Override
	public void afterTextChanged(Editable input) {
		// Edits made before any field has gained focus are ignored.
		if (activity.focusedField != null) {
			// Latitude and longitude fields pass their format code, D, DM or DMS, to a shared
			// parser; UTM and MGRS have parsers of their own.
			switch (activity.focusedField.getId()) {
			case R.id.edit_lat_d:
				activity.parseLatitudeInput(activity.focusedField.getText().toString(), "D");
				break;
			case R.id.edit_lon_d:
				activity.parseLongitudeInput(activity.focusedField.getText().toString(), "D");
				break;
			case R.id.edit_lat_dm:
				activity.parseLatitudeInput(activity.focusedField.getText().toString(), "DM");
				break;
			case R.id.edit_lon_dm:
				activity.parseLongitudeInput(activity.focusedField.getText().toString(), "DM");
				break;
			case R.id.edit_lat_dms:
				activity.parseLatitudeInput(activity.focusedField.getText().toString(), "DMS");
				break;
			case R.id.edit_lon_dms:
				activity.parseLongitudeInput(activity.focusedField.getText().toString(), "DMS");
				break;
			case R.id.edit_utm:
				activity.parseUtmInput(activity.focusedField.getText().toString());
				break;
			case R.id.edit_mgrs:
				activity.parseMgrsInput(activity.focusedField.getText().toString());
				break;
			}
		}
	}

}
