/*
 * Stores the tapped datum row as the preference's selection, then confirms as if the positive
 * button were pressed, and closes the dialog.
 */
package com.soldario.widget;

import android.content.DialogInterface;

class DatumSelectionListener implements DialogInterface.OnClickListener {

	final DatumListPreference preference;

	DatumSelectionListener(DatumListPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preference.selectedIndex = which;
		preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
