/*
 * On a long click, removes and then shows managed dialog 18, so the dialog is rebuilt each time,
 * and returns true to consume the event.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class NavigationLongClickListener implements
		android.view.View.OnLongClickListener {
	final NavigationActivity activity;

	NavigationLongClickListener(NavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.removeDialog(18);
		activity.showDialog(18);
		return true;
	}
}
