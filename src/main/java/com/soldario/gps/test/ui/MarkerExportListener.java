/*
 * Starts the marker screen's export with arguments 1 and -1L when the export view is clicked;
 * clicks from views with any other id do nothing.
 */
package com.soldario.gps.test.ui;

import android.view.View;

import com.soldario.gps.test.free.R;

class MarkerExportListener implements View.OnClickListener {
	
	final MarkerActivity activity;
	
	MarkerExportListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvExport:
			activity.startExportActivity(1, -1L);
			break;
		}
	}
}
