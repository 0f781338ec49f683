/*
 * Handles the Cancel button of a choice dialog: it marks the builder as not confirmed and closes
 * the dialog without saving any preference.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnClickListener {
	
	final ChoiceDialogBuilder dialog;
	
	ChoiceCancelListener(ChoiceDialogBuilder dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.confirmed = false;
		dialog.dismiss();
	}
}
