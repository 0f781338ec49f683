/*
 * When a panel's measured size changes, asks the activity to refit that panel's text; the width
 * and spec mode are ignored.
 */
package com.soldario.gps.test.ui;

import com.soldario.widget.MeasureChangedListener;

class PanelMeasureListener implements MeasureChangedListener {

	final Navigation4Activity activity;

	PanelMeasureListener(Navigation4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onMeasureChanged(int width, int widthSpecMode, int panelId) {
		activity.fitPanelText(panelId);
	}

}
