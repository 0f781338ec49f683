/*
 * When a choice dialog closes, reloads CurrentTimeService settings from the application context,
 * but only if the dialog's builder reports the choice as confirmed; otherwise nothing is reloaded.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.soldario.gps.test.service.CurrentTimeService;

class TimeServiceDismissListener implements OnDismissListener
{

	final BaseGpsActivity activity;

	private final ChoiceDialogBuilder condition;

	TimeServiceDismissListener(BaseGpsActivity activity, ChoiceDialogBuilder condition)
	{
		this.activity = activity;
		this.condition = condition;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (condition.isConfirmed())
			CurrentTimeService.loadSettings(activity.getApplicationContext());
	}
}
