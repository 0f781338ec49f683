/*
 * On OK, sets the language error screen's result to RESULT_OK and leaves through the activity's
 * own exitActivity rather than a plain finish.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.view.View;

class LangErrorOkListener implements View.OnClickListener {
	
	final LangErrorActivity activity;
	
	LangErrorOkListener(LangErrorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.exitActivity();
	}
}
