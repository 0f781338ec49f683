/*
 * On a tap in a choice dialog, records the tapped index on the builder, saves its value to
 * preferences, marks the builder confirmed and closes the dialog.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
	
	final ChoiceDialogBuilder dialog;
	
	ChoiceSelectListener(ChoiceDialogBuilder dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.selectedIndex = which;
		this.dialog.saveSelection();
		this.dialog.confirmed = true;
		dialog.dismiss();
	}
}
