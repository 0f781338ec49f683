/*
 * Runs a reverse geocode off the UI thread. doInBackground builds a Waypoint from two E6
 * coordinates and fills its title and notes from UnitFormat.reverseGeocodeE6. onPostExecute then
 * runs on the UI thread and posts that Waypoint to the map activity's handler as a Message.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.geodesy.UnitFormat;

public class ReverseGeocodeTask extends AsyncTask
{
	final ShowMapActivity activity;

	public ReverseGeocodeTask(ShowMapActivity activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * params needs at least two values, with latitude at index 0 and longitude at index 1; fewer
	 * throws ArrayIndexOutOfBoundsException.
	 */
	protected Waypoint geocodeWaypoint(Integer... params)
	{
		Waypoint wpt = new Waypoint();
		wpt.setLatitudeE6(params[0]);
		wpt.setLongitudeE6(params[1]);

		String[] coords = UnitFormat.reverseGeocodeE6(activity.getApplicationContext(), wpt.getLatitudeE6(),
				wpt.getLongitudeE6());
		// The first returned string becomes the title and the second becomes the notes.
		wpt.setTitle(coords[0]);
		wpt.setNotes(coords[1]);

		return wpt;
	}

	@SuppressWarnings("unchecked")
	protected void deliverResult(Waypoint wpt)
	{
		super.onPostExecute(wpt);
		Message message = new Message();
		message.obj = wpt;
		activity.handler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return geocodeWaypoint((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		deliverResult((Waypoint) obj);
	}

}
