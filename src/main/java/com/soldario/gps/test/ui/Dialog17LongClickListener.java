/*
 * Long-click handler that asks the activity to show its managed dialog with id 17 and returns true
 * to consume the press.
 */
package com.soldario.gps.test.ui;

import android.view.View;
import android.view.View.OnLongClickListener;

class Dialog17LongClickListener implements OnLongClickListener
{
	final BaseGpsActivity activity;

	Dialog17LongClickListener(BaseGpsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		activity.showDialog(17);
		return true;
	}
}
