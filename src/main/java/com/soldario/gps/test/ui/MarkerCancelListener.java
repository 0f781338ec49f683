/*
 * On cancel, dismisses the dialog and removes managed dialog 12, so the next showDialog(12) builds
 * it anew.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class MarkerCancelListener implements DialogInterface.OnCancelListener {

	final MarkerActivity activity;
	
	MarkerCancelListener(MarkerActivity markerActivity) {
		this.activity = markerActivity;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.removeDialog(12);
	}

}
