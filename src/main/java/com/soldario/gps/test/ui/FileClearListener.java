/*
 * Clears the file dialog's selection, empties the file name field and moves focus there so a new
 * name can be typed.
 */
package com.soldario.gps.test.ui;

import android.view.View;

class FileClearListener implements View.OnClickListener {

	final FileDialog dialog;
	
	FileClearListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		FileDialog.clearSelection(dialog, v);
		dialog.fileNameField.setText("");
		dialog.fileNameField.requestFocus();
	}
}
