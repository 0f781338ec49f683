/*
 * Reacts to a choice dialog closing by calling the activity's onServicesRestarted, but only when
 * the dialog's builder reports the choice as confirmed.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class ConditionalDismissListener implements OnDismissListener
{

	final BaseGpsActivity activity;

	private final ChoiceDialogBuilder condition;

	ConditionalDismissListener(BaseGpsActivity activity, ChoiceDialogBuilder condition)
	{
		this.activity = activity;
		this.condition = condition;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (condition.isConfirmed())
			activity.onServicesRestarted();
	}
}
