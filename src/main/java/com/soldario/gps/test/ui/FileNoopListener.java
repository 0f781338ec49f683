/*
 * Holds a reference to the file dialog but never uses it; a click on the button it is attached to
 * runs no code here.
 */
package com.soldario.gps.test.ui;

import android.content.DialogInterface;

/**
 * Dialog "listener" that does nothing.
 */
class FileNoopListener implements DialogInterface.OnClickListener {

	final FileDialog dialog;
	
	FileNoopListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
