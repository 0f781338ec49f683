/*
 * Tells the activity the language error was dismissed whenever a broadcast arrives; onReceive is
 * synchronized on this receiver, so calls on the same instance run one at a time.
 */
package com.soldario.gps.test.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LanguageReceiver extends BroadcastReceiver
{
	final BaseGpsActivity activity;

	public LanguageReceiver(BaseGpsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	synchronized public void onReceive(Context context, Intent intent)
	{
		activity.onLanguageErrorDismissed();
	}
}
