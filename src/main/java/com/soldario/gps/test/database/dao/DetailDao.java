/*
 * Stores and reads ActivityDetail rows in the details table, each row tied to an activity through
 * activity_ID. Writes go through toValues into insert or update. Reads take two steps:
 * getByActivityId returns an open cursor over one activity's rows in time order, and the caller
 * positions it, calls fromCursor for each row, then closes it. The database handle comes from
 * DatabaseHelper or from the caller, and this class has no method that closes it.
 */
package com.soldario.gps.test.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.model.ActivityDetail;

public class DetailDao {
	private SQLiteDatabase db = null;
	private Context context = null;

	public DetailDao(Context context) {
		this.context = context;
		// Opens a database handle of its own.
		this.db = new DatabaseHelper(context).openWritableDatabase();
	}

	/**
	 * Shares a handle the caller passes in, so this DAO can work on the same connection as
	 * another.
	 */
	public DetailDao(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * ID is left out, so the database assigns it on insert, and update finds the row by getId()
	 * instead.
	 */
	private ContentValues toValues(ActivityDetail detail) {
		ContentValues values = new ContentValues();
		ValuesPutter.put(values, "activity_ID", detail.getActivityId());
		ValuesPutter.put(values, "time", detail.getTime());
		ValuesPutter.put(values, "latitudeE6", detail.getLatitudeE6());
		ValuesPutter.put(values, "longitudeE6", detail.getLongitudeE6());
		ValuesPutter.put(values, "distance_e1", detail.getDistanceE1());
		ValuesPutter.put(values, "altitude_gps_e1", detail.getAltitudeGpsE1());
		ValuesPutter.put(values, "altitude_ps_e1", detail.getAltitudePsE1());
		ValuesPutter.put(values, "type", detail.getType());
		ValuesPutter.put(values, "gps_status", detail.getGpsStatus());
		ValuesPutter.put(values, "sent", detail.getSent());
		return values;
	}

	/**
	 * Returns the cursor unclosed and unpositioned, so the caller must move it to a row before
	 * calling fromCursor and close it afterwards. An activity with no details gives an empty
	 * cursor.
	 */
	public Cursor getByActivityId(long activityId) {
		String sql = "SELECT "
					+ "ID, "
					+ "activity_ID, "
					+ "time, "
					+ "latitudeE6, "
					+ "longitudeE6, "
					+ "distance_e1, "
					+ "altitude_gps_e1, "
					+ "altitude_ps_e1, "
					+ "type, "
					+ "gps_status, "
					+ "sent "
					+ "FROM "
					+ "details "
					+ "WHERE "
					+ "activity_ID=? "
					+ "ORDER BY "
					+ "time ASC";
		String[] args = {Long.toString(activityId)};
		return db.rawQuery(sql, args);
	}

	/**
	 * Maps the current row by column name; type is read back as text.
	 */
	public ActivityDetail fromCursor(Cursor cursor) {
		ActivityDetail detail = new ActivityDetail();
		detail.setId(cursor.getLong(cursor.getColumnIndex("ID")));
		detail.setActivityId(cursor.getLong(cursor.getColumnIndex("activity_ID")));
		detail.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		detail.setLatitudeE6(cursor.getInt(cursor.getColumnIndex("latitudeE6")));
		detail.setLongitudeE6(cursor.getInt(cursor.getColumnIndex("longitudeE6")));
		detail.setDistanceE1(cursor.getInt(cursor.getColumnIndex("distance_e1")));
		detail.setAltitudeGpsE1(cursor.getInt(cursor.getColumnIndex("altitude_gps_e1")));
		detail.setAltitudePsE1(cursor.getInt(cursor.getColumnIndex("altitude_ps_e1")));
		detail.setType(cursor.getString(cursor.getColumnIndex("type")));
		detail.setGpsStatus(cursor.getInt(cursor.getColumnIndex("gps_status")));
		detail.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
		return detail;
	}

	public boolean insert(ActivityDetail detail) {
		ContentValues values = toValues(detail);
		// A result of -1 means the insert failed; otherwise the generated ID is stored on the
		// detail.
		long id = db.insert("details", null, values);
		if(id == -1) {
			return false;
		}
		else {
			detail.setId(id);
			return true;
		}
	}

	/**
	 * Returns how many rows were changed, which is 0 when no row has detail.getId().
	 */
	public int update(ActivityDetail detail) {
		ContentValues values = toValues(detail);
		String where = "ID=?";
		String[] args = {String.valueOf(detail.getId())};
		return db.update("details", values, where, args);
	}
}
