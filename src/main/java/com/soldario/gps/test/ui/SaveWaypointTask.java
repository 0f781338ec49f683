/*
 * Saves a waypoint in the background and keeps the GpsService waypoint list in line with its
 * speech flag. onPreExecute copies the title and notes fields into the activity's marker on the UI
 * thread. doInBackground inserts or updates the Waypoint given as the first parameter through
 * PointDao, and onPostExecute sends the Boolean result to the activity's handler.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.GpsService;

import java.util.Date;

class SaveWaypointTask extends AsyncTask
{

	final ShowWaypointActivity activity;

	SaveWaypointTask(ShowWaypointActivity activity)
	{
		super();
		this.activity = activity;
	}

	protected Boolean saveWaypoint(Waypoint... params)
	{
		boolean saved = false;

		Waypoint markerSaved = params[0];
		// A waypoint with a null id is new: it is stamped with the current time in whole seconds
		// and given status N. For an existing waypoint, N is kept and any other status becomes M.
		if (markerSaved.getId() == null)
		{
			markerSaved.setTime(Long.valueOf(new Date().getTime() / 1000));
			markerSaved.setStatus("N");
		}
		else
		{
			if (markerSaved.getStatus().equals("N"))
				;
			else
				markerSaved.setStatus("M");
		}

		// Newness is noted before the DAO call, so the speech checks below follow the waypoint's
		// state on entry.
		boolean newMarker = false;
		if (markerSaved.getId() == null)
			newMarker = true;

		PointDao pointDao = new PointDao(activity.getApplicationContext());

		if (markerSaved.getId() == null)
		{
			if (pointDao.insert(markerSaved))
				saved = true;
		}
		else
		{
			// The update counts as saved only when exactly one row is reported changed.
			if (pointDao.update(markerSaved) == 1)
				saved = true;
		}

		pointDao.close();

		// Speech changes decide the service call. A new waypoint with speech 1 is added. An
		// existing one going from 0 to 1 is added, and from 1 to 0 is removed by id. If it stays 1
		// but its radius differs from originalRadius, it is removed and added again. Other cases
		// leave the service alone.
		if (newMarker && markerSaved.getSpeech().intValue() == 1)
			GpsService.addWaypoint(markerSaved);
		else
		{
			if (!newMarker)
			{
				if (activity.originalSpeech == 0
						&& markerSaved.getSpeech().intValue() == 1)
				{
					GpsService.addWaypoint(markerSaved);
				}
				else
				{
					if (activity.originalSpeech == 1
							&& markerSaved.getSpeech().intValue() == 0)
						GpsService.removeWaypoint(markerSaved.getId().longValue());
					else if (activity.originalSpeech == 1
							&& markerSaved.getSpeech().intValue() == 1
							&& activity.originalRadius != markerSaved.getRadius().floatValue())
					{
						GpsService.removeWaypoint(markerSaved.getId().longValue());
						GpsService.addWaypoint(markerSaved);
					}
				}
			}
		}
		return Boolean.valueOf(saved);
	}

	@SuppressWarnings("unchecked")
	protected void deliverResult(Boolean saved)
	{
		super.onPostExecute(saved);
		Message message = new Message();
		message.obj = saved;
		activity.handler.sendMessage(message);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		activity.marker.setTitle(activity.titleEdit.getText().toString());
		activity.marker.setNotes(activity.notesEdit.getText().toString());
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return saveWaypoint((Waypoint[]) params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		deliverResult((Boolean) obj);
	}

}
