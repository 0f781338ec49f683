/*
 * On cancel, closes and discards dialog 11 of the marker screen, the same cleanup as the confirm
 * path but without deleting anything.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class ActivityDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final MarkerActivity activity;
	
	ActivityDialogCancelListener(MarkerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.removeDialog(11);
	}

}
