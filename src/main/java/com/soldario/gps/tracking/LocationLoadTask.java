/*
 * Loads waypoints off the UI thread and hands them to a Handler. doInBackground calls loadRecords,
 * which opens the database through openDatabase, walks the DAO's visible cursor and keeps only
 * waypoints whose speech value is 1. onPostExecute passes the list to deliverResult, which posts
 * it to the handler given at construction as the obj of a new Message. If anything fails while
 * loading, the list becomes null, so the handler then receives a null obj.
 */
package com.soldario.gps.tracking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class LocationLoadTask extends AsyncTask {

	private Handler handler;
	private Context context;
	private PointDao dao;
	private List<Waypoint> records;
	public LocationLoadTask(final Context context, final Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}


	/**
	 * Throws when the context is null. The DAO is created only on the first call and reused
	 * afterwards, but each call returns a newly opened writable database.
	 */
	private SQLiteDatabase openDatabase() throws Exception {
		if (this.context == null) {
			throw new Exception("no context assigned");
		}
		if (this.dao == null) {
			this.dao = new PointDao(this.context);
		}
		return new DatabaseHelper(context).openWritableDatabase();
	}
    protected List<Waypoint> loadRecords(final Void... args) {
    	SQLiteDatabase db = null;
    	// Reset on every call, so a reused instance starts with an empty list.
    	this.records = new ArrayList<Waypoint>();
    	Cursor cursor = null;
    	try {
    		db = this.openDatabase();
    		cursor = this.dao.getVisibleCursor();

    		// Positions are visited by index from 0 to count-1, so an empty cursor leaves the list
    		// empty rather than null.
    		final int max = cursor.getCount();
    		for (int i = 0; i < max; i++) {
    			cursor.moveToPosition(i);
    			final Waypoint point = dao.fromCursor(cursor);
    			// Keeps only entries whose speech value equals 1; for example, values 0, 1, 1
    			// yield two records. A null speech value throws, and the catch turns that into a
    			// null result.
    			if (point.getSpeech().intValue() == 1) {
    				this.records.add(point);
    			}
    		}
    		cursor.close();
    		db.close();
    		// already closed, nothing left for the finally block
    		cursor = null;
    		db = null;
    	} catch (Exception ex) {
    		// Any failure, including a missing context, yields null instead of a partial list.
    		this.records = null;
    	} finally {
    		// Reached with non-null handles only when the try block failed before its own close
    		// calls.
    		if (cursor != null) {
    			cursor.close();
    		}
    		if (db != null) {
    			db.close();
    		}
    	}
		return this.records;
	}

    protected void deliverResult(final List<Waypoint> result) {
        super.onPostExecute(this.records);
        final Message msg = new Message();
        msg.obj = result;
        // The list, or null after a failure, travels as the message object; the message's what
        // field stays at its default of 0.
        this.handler.sendMessage(msg);
    }

    @Override
    protected Object doInBackground(final Object... params) {
    	return this.loadRecords();
    }
    @Override
    protected void onPostExecute(final Object obj) {
    	this.deliverResult((List<Waypoint>) obj);
    }
}
