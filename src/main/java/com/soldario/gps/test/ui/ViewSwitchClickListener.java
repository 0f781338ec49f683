/*
 * Saves the points-or-activities choice under list_view_choice, 0 for points and 1 for activities,
 * commits it, then has the marker screen apply it. Any other view id writes nothing, yet the
 * commit and applyListChoice still run with the stored value.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.soldario.gps.test.free.R;

/**
 * Used by the buttons that switch the list between points and activities
 */
class ViewSwitchClickListener implements View.OnClickListener {
	
	final MarkerActivity activity;
	
	ViewSwitchClickListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		
		switch (view.getId()) {
		case R.id.btnPoints:
			editor.putInt("list_view_choice", 0);
			break;
		case R.id.btnActivities:
			editor.putInt("list_view_choice", 1);
			break;
		}
		
		editor.commit();
		activity.applyListChoice();
	}
}
