/*
 * Stores and reads Waypoint rows in the points table. Rows whose status is 'X' are hidden from
 * listings: getAll, getVisibleCursor and count filter them out, while getById returns a row
 * whatever its status. toValues feeds insert and update. fromCursor turns the current cursor row
 * back into a Waypoint for getAll and getById, or for callers stepping through getVisibleCursor.
 * One handle, opened in the constructor, serves every call until close().
 */
package com.soldario.gps.test.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.model.Waypoint;

import java.util.ArrayList;

public class PointDao {
	private SQLiteDatabase db = null;
	private Context context = null;

	public PointDao(Context context) {
		this.context = context;
		this.db = new DatabaseHelper(context).openWritableDatabase();
		// SQLite enforces foreign keys per connection, so enforcement is switched on for this
		// handle right after opening. Writes through it are then checked against any foreign keys
		// the schema declares.
		this.db.execSQL("PRAGMA foreign_keys=ON");
	}


	/**
	 * ID is never written, so the database assigns it and update finds the row by getId().
	 */
	private ContentValues toValues(Waypoint waypoint) {
		ContentValues values = new ContentValues();
		ValuesPutter.put(values, "time", waypoint.getTime());
		ValuesPutter.put(values, "latitudeE6", waypoint.getLatitudeE6());
		ValuesPutter.put(values, "longitudeE6", waypoint.getLongitudeE6());
		ValuesPutter.put(values, "altitudeE1", waypoint.getAltitudeE1());
		ValuesPutter.put(values, "title", waypoint.getTitle());
		ValuesPutter.put(values, "notes", waypoint.getNotes());
		ValuesPutter.put(values, "marker_color", waypoint.getMarkerColor());
		ValuesPutter.put(values, "status", waypoint.getStatus());
		ValuesPutter.put(values, "speech", waypoint.getSpeech());
		ValuesPutter.put(values, "radius", waypoint.getRadius());
		ValuesPutter.put(values, "audio_file", waypoint.getAudioFile());
		return values;
	}

	/**
	 * Reads the current row by column name; radius comes back as a float and status as text.
	 */
	public Waypoint fromCursor(Cursor cursor) {
		Waypoint waypoint = new Waypoint();
		waypoint.setId(cursor.getLong(cursor.getColumnIndex("ID")));
		waypoint.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		waypoint.setLatitudeE6(cursor.getInt(cursor.getColumnIndex("latitudeE6")));
		waypoint.setLongitudeE6(cursor.getInt(cursor.getColumnIndex("longitudeE6")));
		waypoint.setAltitudeE1(cursor.getInt(cursor.getColumnIndex("altitudeE1")));
		waypoint.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		waypoint.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
		waypoint.setMarkerColor(cursor.getInt(cursor.getColumnIndex("marker_color")));
		waypoint.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		waypoint.setSpeech(cursor.getInt(cursor.getColumnIndex("speech")));
		waypoint.setRadius(cursor.getFloat(cursor.getColumnIndex("radius")));
		waypoint.setAudioFile(cursor.getString(cursor.getColumnIndex("audio_file")));
		return waypoint;
	}

	public ArrayList<Waypoint> getAll() {
		ArrayList<Waypoint> list = new ArrayList<Waypoint>();
		// The filter status != 'X' also drops rows whose status is NULL, because in SQL a
		// comparison with NULL never matches.
		String sql = "SELECT "
				+ "ID,"
				+ "time,"
				+ "latitudeE6,"
				+ "longitudeE6,"
				+ "altitudeE1,"
				+ "title,"
				+ "marker_color,"
				+ "notes,"
				+ "status,"
				+ "speech,"
				+ "radius,"
				+ "audio_file "
				+ "FROM "
				+ "points "
				+ "WHERE "
				+ "status != 'X' "
				+ "ORDER BY title ASC";
		Cursor cursor = db.rawQuery(sql, null);
		// Each row is read by absolute position, keeping title order, and the cursor is closed
		// before returning.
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
		// True only if a row was actually removed.
		return db.delete("points", where, args) > 0;
	}

	public boolean insert(Waypoint waypoint) {
		ContentValues values = toValues(waypoint);
		long id = db.insert("points", null, values);
		// A result of -1 signals a failed insert; on success the new ID is set on the waypoint.
		if(id == -1) {
			return false;
		}
		else {
			waypoint.setId(id);
			return true;
		}
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has waypoint.getId().
	 */
	public int update(Waypoint waypoint) {
		ContentValues values = toValues(waypoint);
		String where = "ID=?";
		String[] args = {String.valueOf(waypoint.getId())};
		return db.update("points", values, where, args);
	}

	/**
	 * Returns the same rows, in the same order, as getAll, but as an open cursor that the caller
	 * walks with fromCursor and must close.
	 */
	public Cursor getVisibleCursor() {
		String sql = "SELECT "
				+ "ID,"
				+ "time,"
				+ "latitudeE6,"
				+ "longitudeE6,"
				+ "altitudeE1,"
				+ "title,"
				+ "marker_color,"
				+ "notes,"
				+ "status,"
				+ "speech,"
				+ "radius,"
				+ "audio_file "
				+ "FROM "
				+ "points "
				+ "WHERE "
				+ "status != 'X' "
				+ "ORDER BY title ASC";
		return db.rawQuery(sql, null);
	}

	/**
	 * There is no status filter here, so a hidden 'X' point can still be fetched. Returns null
	 * unless exactly one row matches.
	 */
	public Waypoint getById(long id) {
		Waypoint item = null;
		String sql = "SELECT "
				+ "ID,"
				+ "time,"
				+ "latitudeE6,"
				+ "longitudeE6,"
				+ "altitudeE1,"
				+ "title,"
				+ "marker_color,"
				+ "notes,"
				+ "status,"
				+ "speech,"
				+ "radius,"
				+ "audio_file "
				+ "FROM "
				+ "points "
				+ "WHERE ID = ?";
		String[] args = {Long.toString(id)};
		Cursor cursor = db.rawQuery(sql, args);
		if(cursor.getCount() == 1) {
			cursor.moveToPosition(0);
			item = fromCursor(cursor);
		}
		cursor.close();
		return item;
	}

	public int count() {
		// Counts only the points getAll would list, narrowed to int.
		String sql = "SELECT COUNT(*) FROM points WHERE status != 'X'";
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	public void close() {
		// Skips closing while a transaction is open, and swallows an SQLException raised by close.
		if(db.inTransaction() == false) {
			try {
				db.close();
			} catch (SQLException e) {
			}
		}
	}
}
