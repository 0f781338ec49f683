/*
 * Dialog button handler that cancels the dialog it belongs to, which also dismisses it and fires
 * any cancel listener set on it.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnClickListener
{
	final BaseGpsActivity activity;

	ConfirmDialogCancelListener(BaseGpsActivity activity)
	{
	   this.activity=activity;	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		dialog.cancel();
	}
}
