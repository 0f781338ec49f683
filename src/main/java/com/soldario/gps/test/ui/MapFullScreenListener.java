/*
 * Toggles the map screen's menuOpen flag when the full-screen map view is clicked, then has the
 * activity apply the new menu visibility.
 */
package com.soldario.gps.test.ui;

import android.view.View;

import com.soldario.gps.test.free.R;

class MapFullScreenListener implements View.OnClickListener {

	final ShowMapActivity activity;
	
	MapFullScreenListener(ShowMapActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		 // Clicks from any other view id have no effect.
		 case R.id.mapFullScreen: {
	            activity.menuOpen = !activity.menuOpen;
				activity.updateMenuVisibility();
	            break;
		 }
		}
	}
}
