package com.soldario.gps.test.adapter;

import android.view.View;

/**
 * Passes clicks on a row to the adapter
 */
class ActivityClickListener implements View.OnClickListener {

	final ActivityListAdapter adapter;
	
	ActivityClickListener(ActivityListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.notifySelected(view);
	}
	
}
