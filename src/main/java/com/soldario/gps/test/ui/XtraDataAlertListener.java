/*
 * Confirming the dialog tells the static gpsService to reset its AGPS data and shows a short blue
 * toast; gpsService must already be set when the button is pressed.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

class XtraDataAlertListener implements DialogInterface.OnClickListener
{

	final BaseGpsActivity activity;

	XtraDataAlertListener(BaseGpsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		BaseGpsActivity.gpsService.resetAgpsData();
		UnitFormat.showToast(activity.getApplicationContext(), R.drawable.toast_blue, R.string.xtraData_alert, Toast.LENGTH_SHORT);
	}
}
