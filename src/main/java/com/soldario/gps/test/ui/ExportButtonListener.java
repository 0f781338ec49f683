/*
 * Handles the export screen's buttons. OK and Cancel both just finish the activity with its
 * result. Export records the chosen radio button in the activity's three format flags, hides the
 * message and buttons, and starts ExportService with the export type, activity id and a format
 * code, then finishes the activity.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.ExportService;

class ExportButtonListener implements View.OnClickListener {
	
	final ExportActivity activity;
	
	ExportButtonListener(ExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonOk:
			activity.finishWithResult();
			break;
		case R.id.buttonCancel:
			activity.finishWithResult();
			break;
		case R.id.buttonExport:
			int choice = activity.formatGroup.getCheckedRadioButtonId();
			// Flags are reset first so a choice from an earlier press cannot linger.
			activity.gpxSelected = false;
			activity.kmlSelected = false;
			activity.dxfSelected = false;
			
			// If no listed radio button is checked (getCheckedRadioButtonId returns -1), all three
			// flags stay false and no FORMAT extra is put.
			switch (choice) {
			case R.id.formtGpx:
				activity.gpxSelected = true;
				break;
			case R.id.formtKml:
				activity.kmlSelected = true;
				break;
			case R.id.formtDxf:
				activity.dxfSelected = true;
				break;
			}
			
			activity.messageText.setVisibility(View.GONE);
			activity.exportButton.setVisibility(View.GONE);
			activity.cancelButton.setVisibility(View.GONE);
			
			Intent exportIntent = new Intent(activity, ExportService.class);
			exportIntent.putExtra("TYPE", activity.exportType);
			exportIntent.putExtra("ACTIVITY_ID", activity.activityId);
			
			// Format codes: 0 = GPX, 1 = KML, 2 = DXF
			if (activity.gpxSelected) {
				exportIntent.putExtra("FORMAT", 0);
			} else if (activity.kmlSelected) {
				exportIntent.putExtra("FORMAT", 1);
			} else if (activity.dxfSelected) {
				exportIntent.putExtra("FORMAT", 2);
			}
			
			activity.startService(exportIntent);
			
			// Export runs in the service; activity can finish now
			activity.setStopServiceOnExit(false);
			activity.setShowing(false);
			UnitFormat.showToast(activity.getApplicationContext(), 
					R.drawable.toast_blue, 
					R.string.export_started, Toast.LENGTH_LONG);
			activity.finish();
			break;
		}
	}

}
