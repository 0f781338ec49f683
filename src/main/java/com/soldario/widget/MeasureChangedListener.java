/*
 * Callback told a panel's measured width, its measure-spec mode and the panel id.
 */
package com.soldario.widget;

public interface MeasureChangedListener {
	void onMeasureChanged(int width, int widthSpecMode, int panelId);
}
