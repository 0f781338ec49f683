/*
 * Returns the file picked in the dialog: with a file selected, its path goes into the RESULT_PATH
 * extra with RESULT_OK and the dialog closes; with none selected, the click does nothing.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FileOkListener implements View.OnClickListener {

	final FileDialog dialog;
	
	FileOkListener(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.selectedFile != null) {
			Intent intent = dialog.getIntent();
			intent.putExtra("RESULT_PATH", dialog.selectedFile.getPath());
			dialog.setResult(Activity.RESULT_OK, intent);
			dialog.finish();
		}
	}	
}
