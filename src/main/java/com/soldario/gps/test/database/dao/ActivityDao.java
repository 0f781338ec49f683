/*
 * Stores and loads Activity2 records in the activities table of an SQLite database. toValues and
 * fromCursor are the two halves of the row mapping. Writes (insert, update) build column values
 * with toValues, while reads (getAll, getById) select every mapped column and hand each row to
 * fromCursor. createActivity builds a new record stamped with the current time and inserts it at
 * once. All methods share one database handle, either opened by the single-argument constructor or
 * supplied by the caller, and close() must come last since it closes that handle.
 */
package com.soldario.gps.test.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.model.Activity2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityDao {
	/**
	 * Shared by every query and write, and closed by close() whichever constructor set it.
	 */
	private SQLiteDatabase db = null;
	private Context context = null;

	public ActivityDao(Context context) {
		this.context = context;
		// Opens its own writable database through DatabaseHelper, so this instance owns the handle
		// it later closes.
		this.db = new DatabaseHelper(context).openWritableDatabase();
	}

	/**
	 * Uses a handle the caller already holds, so several DAOs can work on one connection; close()
	 * on this DAO still closes that shared handle.
	 */
	public ActivityDao(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * ID is never put, so insert leaves key assignment to the database and update never changes a
	 * row's key. Column names must match those read in fromCursor and selected in getAll and
	 * getById.
	 */
	private ContentValues toValues(Activity2 activity) {
		ContentValues values = new ContentValues();
		ValuesPutter.put(values, "title", activity.getTitle());
		ValuesPutter.put(values, "notes", activity.getNotes());
		ValuesPutter.put(values, "num_points", activity.getNumPoints());
		ValuesPutter.put(values, "start_time", activity.getStartTime());
		ValuesPutter.put(values, "end_time", activity.getEndTime());
		ValuesPutter.put(values, "total_time", activity.getTotalTime());
		ValuesPutter.put(values, "start_latitude_e6", activity.getStartLatitudeE6());
		ValuesPutter.put(values, "start_longitude_e6", activity.getStartLongitudeE6());
		ValuesPutter.put(values, "end_latitude_e6", activity.getEndLatitudeE6());
		ValuesPutter.put(values, "end_longitude_e6", activity.getEndLongitudeE6());
		ValuesPutter.put(values, "distance_e1", activity.getDistanceE1());
		ValuesPutter.put(values, "avg_speed_e1", activity.getAvgSpeedE1());
		ValuesPutter.put(values, "max_speed_e1", activity.getMaxSpeedE1());
		// The boolean is stored as 1 or 0, and fromCursor treats only 1 as true.
		ValuesPutter.put(values, "has_pressure_sensor", activity.getHasPressureSensor() ? 1 : 0);
		ValuesPutter.put(values, "min_altitude_gps_e1", activity.getMinAltitudeGpsE1());
		ValuesPutter.put(values, "max_altitude_gps_e1", activity.getMaxAltitudeGpsE1());
		ValuesPutter.put(values, "up_altitude_gps_e1", activity.getUpAltitudeGpsE1());
		ValuesPutter.put(values, "dn_altitude_gps_e1", activity.getDnAltitudeGpsE1());
		ValuesPutter.put(values, "min_altitude_ps_e1", activity.getMinAltitudePsE1());
		ValuesPutter.put(values, "max_altitude_ps_e1", activity.getMaxAltitudePsE1());
		ValuesPutter.put(values, "up_altitude_ps_e1", activity.getUpAltitudePsE1());
		ValuesPutter.put(values, "dn_altitude_ps_e1", activity.getDnAltitudePsE1());
		ValuesPutter.put(values, "color", activity.getColor());
		ValuesPutter.put(values, "um", activity.getUnits());
		ValuesPutter.put(values, "sent", activity.getSent());
		return values;
	}

	/**
	 * Reads the row the cursor is currently positioned on, looking up each column by name. The
	 * query must therefore select every column used here, as getAll and getById do.
	 */
	public Activity2 fromCursor(Cursor cursor) {
		Activity2 activity = new Activity2();
		activity.setId(cursor.getLong(cursor.getColumnIndex("ID")));
		activity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		activity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
		activity.setNumPoints(cursor.getInt(cursor.getColumnIndex("num_points")));
		activity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
		activity.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
		activity.setTotalTime(cursor.getLong(cursor.getColumnIndex("total_time")));
		activity.setStartLatitudeE6(cursor.getInt(cursor.getColumnIndex("start_latitude_e6")));
		activity.setStartLongitudeE6(cursor.getInt(cursor.getColumnIndex("start_longitude_e6")));
		activity.setEndLatitudeE6(cursor.getInt(cursor.getColumnIndex("end_latitude_e6")));
		activity.setEndLongitudeE6(cursor.getInt(cursor.getColumnIndex("end_longitude_e6")));
		activity.setDistanceE1(cursor.getInt(cursor.getColumnIndex("distance_e1")));
		activity.setAvgSpeedE1(cursor.getInt(cursor.getColumnIndex("avg_speed_e1")));
		activity.setMaxSpeedE1(cursor.getInt(cursor.getColumnIndex("max_speed_e1")));
		// Any stored value other than 1, including 0, maps to false.
		activity.setHasPressureSensor(cursor.getInt(cursor.getColumnIndex("has_pressure_sensor")) == 1);
		activity.setMinAltitudeGpsE1(cursor.getInt(cursor.getColumnIndex("min_altitude_gps_e1")));
		activity.setMaxAltitudeGpsE1(cursor.getInt(cursor.getColumnIndex("max_altitude_gps_e1")));
		activity.setUpAltitudeGpsE1(cursor.getInt(cursor.getColumnIndex("up_altitude_gps_e1")));
		activity.setDnAltitudeGpsE1(cursor.getInt(cursor.getColumnIndex("dn_altitude_gps_e1")));
		activity.setMinAltitudePsE1(cursor.getInt(cursor.getColumnIndex("min_altitude_ps_e1")));
		activity.setMaxAltitudePsE1(cursor.getInt(cursor.getColumnIndex("max_altitude_ps_e1")));
		activity.setUpAltitudePsE1(cursor.getInt(cursor.getColumnIndex("up_altitude_ps_e1")));
		activity.setDnAltitudePsE1(cursor.getInt(cursor.getColumnIndex("dn_altitude_ps_e1")));
		activity.setColor(cursor.getInt(cursor.getColumnIndex("color")));
		activity.setUnits(cursor.getInt(cursor.getColumnIndex("um")));
		activity.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
		return activity;
	}

	/**
	 * Start and end are both set to the same instant, so a new record begins with zero span.
	 * Returns null when the insert fails, otherwise the record carrying its new ID.
	 */
	public Activity2 createActivity(boolean hasPressureSensor) {
		Activity2 activity = new Activity2();
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		long timeMs = date.getTime();
		// Times are kept in whole seconds, with the remainder dropped: a clock reading of 1234567
		// ms becomes 1234 s.
		activity.setStartTime(Long.valueOf(timeMs/1000));
		activity.setEndTime(Long.valueOf(timeMs/1000));
		activity.setHasPressureSensor(hasPressureSensor);
		// The default title is the start moment as an eight-digit date, a space and a six-digit
		// time.
		activity.setTitle(formatDate(date));
		activity.setColor(Color.BLUE);
		return insert(activity) ? activity : null;
	}

	public String formatDate(Date date) {
		// A new formatter is built on each call, using the default locale and time zone. Because
		// the fields run from largest to smallest, titles in this form sort in the same order as
		// the times they name.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HHmmss");
		return dateformat.format(date);
	}

	public ArrayList<Activity2> getAll() {
		ArrayList<Activity2> list = new ArrayList<Activity2>();
		// WHERE 1=1 matches every row. Results come newest start first, and activities starting in
		// the same second are ordered by title.
		String sql = "SELECT "
				+ "ID,"
				+ "title,"
				+ "notes,"
				+ "num_points,"
				+ "start_time,"
				+ "end_time,"
				+ "total_time,"
				+ "start_latitude_e6,"
				+ "start_longitude_e6,"
				+ "end_latitude_e6,"
				+ "end_longitude_e6,"
				+ "distance_e1,"
				+ "avg_speed_e1,"
				+ "max_speed_e1,"
				+ "has_pressure_sensor,"
				+ "min_altitude_gps_e1,"
				+ "max_altitude_gps_e1,"
				+ "up_altitude_gps_e1,"
				+ "dn_altitude_gps_e1,"
				+ "min_altitude_ps_e1,"
				+ "max_altitude_ps_e1,"
				+ "up_altitude_ps_e1,"
				+ "dn_altitude_ps_e1,"
				+ "color,"
				+ "um,"
				+ "sent "
				+ "FROM activities "
				+ "WHERE 1=1 "
				+ "ORDER BY start_time DESC,title ASC";
		Cursor cursor = db.rawQuery(sql, null);
		// Moves by absolute position through each row, so the list keeps the query's order; the
		// cursor is closed before returning.
		for(int rowNo = 0; rowNo < cursor.getCount(); rowNo++) {
			cursor.moveToPosition(rowNo);
			list.add(fromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	public boolean deleteById(long id) {
		String where = "ID=?";
		String[] args = {String.valueOf(id)};
		// True when at least one row was removed, false when no row had that ID.
		return db.delete("activities", where, args) > 0;
	}

	public boolean insert(Activity2 activity) {
		ContentValues values = toValues(activity);
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and the new
		// row ID is written back to the object only on success.
		long id = db.insert("activities", null, values);
		if(id == -1) {
			return false;
		}
		else {
			activity.setId(id);
			return true;
		}
	}

	public int count() {
		String sql = "SELECT COUNT(*) FROM activities WHERE 1=1";
		// The long count is narrowed to int.
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	/**
	 * Rewrites every mapped column of the row whose ID equals activity.getId(). Returns the number
	 * of rows changed, which is 0 when no row has that ID.
	 */
	public int update(Activity2 activity) {
		ContentValues values = toValues(activity);
		String where = "ID=?";
		String[] args = {String.valueOf(activity.getId())};
		return db.update("activities", values, where, args);
	}

	public Activity2 getById(long id) {
		Activity2 item = null;
		String sql = "SELECT "
				+ "ID,"
				+ "title,"
				+ "notes,"
				+ "num_points,"
				+ "start_time,"
				+ "end_time,"
				+ "total_time,"
				+ "start_latitude_e6,"
				+ "start_longitude_e6,"
				+ "end_latitude_e6,"
				+ "end_longitude_e6,"
				+ "distance_e1,"
				+ "avg_speed_e1,"
				+ "max_speed_e1,"
				+ "has_pressure_sensor,"
				+ "min_altitude_gps_e1,"
				+ "max_altitude_gps_e1,"
				+ "up_altitude_gps_e1,"
				+ "dn_altitude_gps_e1,"
				+ "min_altitude_ps_e1,"
				+ "max_altitude_ps_e1,"
				+ "up_altitude_ps_e1,"
				+ "dn_altitude_ps_e1,"
				+ "color,"
				+ "um,"
				+ "sent "
				+ "FROM activities "
				+ "WHERE ID=?";
		String[] args = { Long.toString(id) };
		Cursor cursor = db.rawQuery(sql, args);
		// Anything but exactly one row leaves item null, so a missing ID returns null.
		if(cursor.getCount() == 1) {
			cursor.moveToPosition(0);
			item = fromCursor(cursor);
		}
		cursor.close();
		return item;
	}

	public int totalPoints() {
		// Adds up num_points over every activity and narrows the result to int.
		String sql = "SELECT sum(num_points) FROM activities";
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	public void close() {
		// The handle is left open while a transaction is active, and an SQLException raised while
		// closing is swallowed.
		if(db.inTransaction() == false) {
			try {
				db.close();
			} catch (SQLException e) {
			}
		}
	}
}
