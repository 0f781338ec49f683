/*
 * Passes the pressed dialog button index to the activity's handleAction and maps index 2 to -1, so
 * 0 stays 0 and 2 becomes -1.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class NavigationSecondDialogListener implements android.content.DialogInterface.OnClickListener {

	final NavigationActivity activity;
	
	NavigationSecondDialogListener(NavigationActivity navigationActivity) {
		this.activity = navigationActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAction(which == 2 ? -1 : which);
	}
	
}
