/*
 * Cancels the file dialog: it returns RESULT_CANCELED with the dialog's launching intent and
 * closes it, so the caller gets no path.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.view.View;

class FileCancelListener implements View.OnClickListener {
	
	final FileDialog dialog;
	
	FileCancelListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.setResult(Activity.RESULT_CANCELED, dialog.getIntent());
		dialog.finish();
	}
}
