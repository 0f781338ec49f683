/*
 * Confirming the exit dialog clears the resumed flag, sets the paused flag, runs onAfterStart,
 * finishes the activity and marks the session inactive in AppConstants.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

import com.soldario.gps.test.constants.AppConstants;

class ExitConfirmListener implements DialogInterface.OnClickListener
{

	final BaseGpsActivity activity;

	ExitConfirmListener(BaseGpsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		activity.setResumedFlag(false);
		activity.setPausedFlag(true);
		activity.onAfterStart();
		activity.finish();
		AppConstants.sessionActive = false;
	}
}
