/*
 * Callback that receives an array of counters whenever they change.
 */
package com.soldario.widget;

public interface IntArrayListener {
	void onCountersChanged(int[] counters);
}
