/*
 * Forwards a dialog button choice to the navigation activity's handleAction.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class NavigationDialogListener implements android.content.DialogInterface.OnClickListener {

	final NavigationActivity activity;
	
	NavigationDialogListener(NavigationActivity navigationActivity) {
		this.activity = navigationActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A which of 1 is sent as -1, and any other value passes unchanged; for example, 0 stays 0
		// and 2 stays 2.
		activity.handleAction(which == 1 ? -1 : which);
	}
	
}
