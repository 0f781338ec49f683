/*
 * Makes the marker screen's list view redraw its visible rows through invalidateViews, without
 * reloading the data behind them.
 */
package com.soldario.gps.test.ui;

class MarkerListRefresher implements Runnable {
	
	final MarkerActivity activity;
	
	MarkerListRefresher(MarkerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Redraws the list.
	 */
	@Override
	public void run() {
		activity.listView.invalidateViews();
	}		
}
