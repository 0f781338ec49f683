package com.soldario.gps.test.adapter;

import android.view.View;

/**
 * Passes long clicks on a row to the adapter
 */
class ActivityLongClickListener implements View.OnLongClickListener {
	
	final ActivityListAdapter adapter;
	
	ActivityLongClickListener(ActivityListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.notifySelected(view);
		// Returning true consumes the long click, so the row's click listener does not also fire.
		return true;
	}
	
}
