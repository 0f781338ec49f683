package com.soldario.gps.test.adapter;

/**
 * Defines a class that is notified when a row is selected
 */
public interface WaypointSelectListener {

	/**
	 * When a row is selected
	 * @param index the index if the row that was selected
	 */
	public void onRowSelected(int index);

}
