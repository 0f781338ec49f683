/*
 * Declines a point deletion on the marker screen: it closes dialog 12 and discards it so it is
 * rebuilt when next shown, leaving the waypoint untouched.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class PointDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final MarkerActivity activity;
	
	PointDeleteCancelListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.removeDialog(12);
	}
}
