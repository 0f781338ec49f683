/*
 * Click handler that sets RESULT_OK and clears both flags of its GpsServiceActivity, so onPause
 * neither stops the service nor posts a notification, then finishes it.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.view.View;

class OkClickListener implements View.OnClickListener {
	final GpsServiceActivity activity;

	OkClickListener(GpsServiceActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_OK);
		activity.stopServiceOnExit = false;
		activity.showing = false;
		activity.finish();
	}
}
