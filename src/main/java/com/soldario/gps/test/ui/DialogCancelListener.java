/*
 * Dialog button handler that cancels its dialog, which dismisses it and fires any cancel listener
 * registered on it.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
	final BaseGpsActivity activity;

	DialogCancelListener(BaseGpsActivity activity)
	{
		this.activity= activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		dialog.cancel();
	}
}
