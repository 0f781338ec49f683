/*
 * Runs the shared options menu for GPS activities by switching on the item id. Most items clear
 * the paused and resumed flags and start another screen for a result, each with its own request
 * code. The others exit, share the current position or open a data dialog. Position values come
 * from the GPS service's latest snapshot and are scaled to integer units before use. Ids outside 0
 * to 8 do nothing.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;

import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.widget.MenuItem;
import com.soldario.widget.MenuItemListener;

class OptionsMenuListener implements MenuItemListener {

	final BaseGpsActivity baseGpsActivity;
	
	OptionsMenuListener(BaseGpsActivity baseGpsActivity) {
		super();
		this.baseGpsActivity = baseGpsActivity;
	}

	@Override
	public void onItemSelected(MenuItem item) {
		switch (item.getId()) {
		case 0:
			// Back handling runs first, and the exit dialog is opened afterwards.
			baseGpsActivity.onBackPressed();
			baseGpsActivity.openExitDialog();
			break;

		case 1:
			// Both flags are cleared before each screen launch; the request codes are 4, 1, 2, 3,
			// 5 and 13 in the order of the branches below.
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent it1 = new Intent(baseGpsActivity, com.soldario.gps.test.ui.WhatsnewActivity.class);
			baseGpsActivity.startActivityForResult(it1, 4);
			break;

		case 2:
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent i1 = new Intent(baseGpsActivity, com.soldario.gps.test.ui.HelpActivity.class);
			baseGpsActivity.startActivityForResult(i1, 1);
			break;

		case 3:
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent isettings = new Intent(baseGpsActivity,
					com.soldario.gps.test.ui.SettingsActivity.class);
			baseGpsActivity.startActivityForResult(isettings, 2);
			break;

		case 4:
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent iGE = new Intent(baseGpsActivity, com.soldario.gps.test.ui.InfoActivity.class);
			baseGpsActivity.startActivityForResult(iGE, 3);
			break;

		case 5:
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent iExport = new Intent(baseGpsActivity,
					com.soldario.gps.test.ui.ExportActivity.class);
			iExport.putExtra("TYPE", 1);
			baseGpsActivity.startActivityForResult(iExport, 5);
			break;

		case 6:
			LocationSnapshot currentSample = GpsService.getCurrentSample();
			// Without a current fix, an error toast is shown and nothing is shared.
			if (currentSample == null) {
				UnitFormat.showRedToast(baseGpsActivity.getApplicationContext(), R.string.error_gps_send);
			} else {
				Waypoint waypoint = new Waypoint();
				// Degrees are scaled by a million and altitude by ten, then truncated toward zero.
				// For example, latitude 48.1234567 gives 48123456, and altitude 523.47 gives 5234.
				waypoint.setLatitudeE6(Integer.valueOf((int) (1000000D * currentSample.getLatitude())));
				waypoint.setLongitudeE6(Integer.valueOf((int) (1000000D * currentSample.getLongitude())));
				waypoint.setAltitudeE1(Integer.valueOf((int) (10D * currentSample.getAltitude())));
				waypoint.setTitle(baseGpsActivity.getApplicationContext().getResources().getString(R.string.i_am_here));
				baseGpsActivity.shareLocation(waypoint);
			}
			break;

		case 7:
			baseGpsActivity.setPausedFlag(false);
			baseGpsActivity.setResumedFlag(false);
			Intent iCoord = new Intent(baseGpsActivity,
					com.soldario.gps.test.ui.CoordinateConversionActivity.class);
			LocationSnapshot currentSample1 = GpsService.getCurrentSample();
			// Without a fix, the converter still opens, with latitude and longitude both 0.
			int latitude_e6 = (currentSample1 != null ? (int) (1.0E+006D * currentSample1.getLatitude())
					: 0);
			int longitude_e6 = (currentSample1 != null ? (int) (1.0E+006D * currentSample1.getLongitude()) : 0);
			iCoord.putExtra("oper", "CONV");
			iCoord.putExtra("latitude_e6", latitude_e6);
			iCoord.putExtra("longitude_e6", longitude_e6);
			baseGpsActivity.startActivityForResult(iCoord, 13);
			break;
		case 8:
			baseGpsActivity.openXtraDataDialog();
			break;
		}
	}
}
