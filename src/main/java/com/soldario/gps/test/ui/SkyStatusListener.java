/*
 * Copies counter values into the sky screen's four counter labels, skipping any label that is
 * still null.
 */
package com.soldario.gps.test.ui;

import com.soldario.widget.IntArrayListener;

class SkyStatusListener implements IntArrayListener
{

	final SkyActivity activity;

	SkyStatusListener(SkyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCountersChanged(int[] counters)
	{
		// Reads indices 1 to 4, so the array must hold at least five entries; index 0 is not read
		// here.
		if (activity.counterUS != null)
			activity.counterUS.setText("" + counters[1]);

		if (activity.counterRU != null)
			activity.counterRU.setText("" + counters[2]);

		if (activity.counterJP != null)
			activity.counterJP.setText("" + counters[3]);

		if (activity.counterCN != null)
			activity.counterCN.setText("" + counters[4]);
	}
}
