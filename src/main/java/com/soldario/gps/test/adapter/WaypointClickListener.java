package com.soldario.gps.test.adapter;

import android.view.View;

/**
 * Passes clicks on a row to the adapter
 */
class WaypointClickListener implements View.OnClickListener {

	final WaypointListAdapter adapter;
	
	WaypointClickListener(WaypointListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.notifySelected(view);
	}
	
}
