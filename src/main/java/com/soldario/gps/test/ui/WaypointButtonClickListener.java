/*
 * Handles the waypoint screen buttons: saving the edited marker, cancelling, toggling its spoken
 * alert, and opening coordinate conversion. Save, cancel and modify clear the stopOnPause and
 * restartOnPause flags; a save is refused with a red toast while the title is empty.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.geodesy.UnitFormat;

class WaypointButtonClickListener implements OnClickListener
{

	final ShowWaypointActivity activity;
	
	
	WaypointButtonClickListener(ShowWaypointActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buttonOk:
				// Trimmed text is written back, so the emptiness check and the save both see it; a
				// title of only spaces counts as empty.
				activity.titleEdit.setText(UnitFormat.orEmpty(activity.titleEdit.getText().toString()).trim());
				activity.notesEdit.setText(UnitFormat.orEmpty(activity.notesEdit.getText().toString()).trim());
				if (activity.titleEdit.getText().toString().equals(""))
				{
					UnitFormat.showRedToast(activity, R.string.error_title);
				}
				else
				{
					// The marker is saved in a background task, while the marker counter is
					// committed to default shared preferences synchronously.
					SaveWaypointTask task = new SaveWaypointTask(activity);
					task.execute(new Waypoint[] { activity.marker });

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
					Editor editor = prefs.edit();
					editor.putInt("marker_counter", activity.markerCounter);
					editor.commit();

					activity.stopOnPause = false;
					activity.restartOnPause = false;
				}
				break;
			case R.id.buttonCancel:
				activity.stopOnPause = false;
				activity.restartOnPause = false;
				Intent returnIntent = activity.getIntent();
				activity.setResult(Activity.RESULT_CANCELED, returnIntent);
				activity.finish();
				break;
			case R.id.btnAlert:
				// Any speech value other than 0 becomes 0, and 0 becomes 1, for example 1 to 0 and
				// 2 to 0.
				if (activity.marker.getSpeech().intValue() == 0)
					activity.marker.setSpeech(Integer.valueOf(1));
				else
					activity.marker.setSpeech(Integer.valueOf(0));
				activity.updateAlertButton();
				break;
			case R.id.btnModify:
				activity.stopOnPause = false;
				activity.restartOnPause = false;
				Intent convertIntent = new Intent(activity, CoordinateConversionActivity.class);
				convertIntent.putExtra("oper", "MOD");
				convertIntent.putExtra("latitude_e6", activity.marker.getLatitudeE6());
				convertIntent.putExtra("longitude_e6", activity.marker.getLongitudeE6());
				// The result returns to this activity's onActivityResult with request code 0.
				activity.startActivityForResult(convertIntent, 0);
				break;
			default:
				break;
		}
	}
}
