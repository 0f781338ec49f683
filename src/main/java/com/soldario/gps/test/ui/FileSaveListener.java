/*
 * Returns a save path made of the current directory, a slash and the typed name, so directory
 * /sdcard/tracks and name run.gpx give /sdcard/tracks/run.gpx. An empty name leaves the dialog
 * open.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FileSaveListener implements View.OnClickListener {
	
	final FileDialog dialog;
	
	FileSaveListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog.fileNameField.getText().length() > 0) {
			Intent intent = dialog.getIntent();
			intent.putExtra("RESULT_PATH", dialog.currentDirectory + "/" +
					dialog.fileNameField.getText());
			dialog.setResult(Activity.RESULT_OK, intent);
			dialog.finish();
		}
	}
}
