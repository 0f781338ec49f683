package com.soldario.gps.test.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final ShowMapActivity activity;

	NoOpClickListener(ShowMapActivity showMapActivity) {
		this.activity = showMapActivity;
	}

	public void onClick(View view) {
		// consumes the click without any action
	}
}
