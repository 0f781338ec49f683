/*
 * Finishes the waypoint activity with RESULT_OK when the message carries true and
 * RESULT_FIRST_USER when it carries false, returning its own launch intent.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WaypointResultHandler extends Handler
{

	final ShowWaypointActivity activity;

	WaypointResultHandler(ShowWaypointActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		// message.obj must be a non-null Boolean, or the cast or unboxing throws.
		boolean saved = (Boolean) message.obj;

		Intent returnIntent = activity.getIntent();
		activity.setResult(saved ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, returnIntent);
		activity.finish();
	}
}
