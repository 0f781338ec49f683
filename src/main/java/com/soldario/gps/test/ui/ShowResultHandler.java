/*
 * Finishes the show activity when a message arrives, returning the activity's own starting intent
 * as the data. The Boolean in message.obj chooses the result code: true gives RESULT_OK and false
 * gives RESULT_FIRST_USER.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ShowResultHandler extends Handler {
	final ShowActivityActivity activity;

	ShowResultHandler(ShowActivityActivity showActivityActivity) {
		this.activity = showActivityActivity;
	}

	public void handleMessage(Message message) {
		boolean ok = ((Boolean) message.obj).booleanValue();
		Intent resultIntent = activity.getIntent();
		activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, resultIntent);
		activity.finish();
	}
}
