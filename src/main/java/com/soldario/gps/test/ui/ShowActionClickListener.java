/*
 * Handles the OK and Cancel buttons of the activity edit screen. OK trims the title and notes,
 * rejects an empty title, and otherwise starts the background save and stores the marker counter.
 * Cancel returns RESULT_CANCELED with the launching intent and finishes the activity.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

class ShowActionClickListener implements android.view.View.OnClickListener {
	final ShowActivityActivity activity;

	ShowActionClickListener(ShowActivityActivity showActivityActivity) {
		this.activity = showActivityActivity;
	}

	@Override
	public void onClick(View button) {
		String tit;
		String descr;
		switch (button.getId()) {
		case R.id.buttonOk:
			// The trimmed text is written back into the fields because the save task reads its
			// title and notes from these fields.
			tit = UnitFormat.orEmpty(activity.titleEdit.getText().toString()).trim();
			activity.titleEdit.setText(tit);
			descr = UnitFormat.orEmpty(activity.notesEdit.getText().toString()).trim();
			activity.notesEdit.setText(descr);
			// A title made only of spaces trims to empty and is rejected with a toast.
			if (activity.titleEdit.getText().toString().equals("")) {
				UnitFormat.showRedToast(activity, R.string.error_title);
			} else {
				ActivitySaveTask task = new ActivitySaveTask(activity);
				task.execute(new Activity2[] { activity.trackActivity });
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(activity
								.getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("marker_counter", activity.markerCounter);
				editor.commit();
				// OK clears ownsService and active but does not finish here; the save result
				// arrives later through the activity's handler.
				activity.ownsService = false;
				activity.active = false;
			}
			break;
		case R.id.buttonCancel:
			activity.ownsService = false;
			activity.active = false;
			Intent resultIntent = activity.getIntent();
			activity.setResult(Activity.RESULT_CANCELED, resultIntent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
