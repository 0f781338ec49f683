package com.soldario.gps.test.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.PointBean;

import java.util.ArrayList;

public class DaoPoints {
    private static final String TABLE_NAME = "points";

    private static final String _ID = "ID";
    private static final String _TIME = "time";
    private static final String _LATITUDE_E6 = "latitudeE6";
    private static final String _LONGITUDE_E6 = "longitudeE6";
    private static final String _ALTITUDE_E1 = "altitudeE1";
    private static final String _TITLE = "title";
    private static final String _NOTES = "notes";
    private static final String _MARKER_COLOR = "marker_color";
    private static final String _STATUS = "status";
    private static final String _SPEECH = "speech";
    private static final String _RADIUS = "radius";
    private static final String _AUDIO_FILE = "audio_file";

    private static final String SELECT_BASE =
            "SELECT " + _ID + "," + _TIME + "," +
                    _LATITUDE_E6 + "," + _LONGITUDE_E6 + "," + _ALTITUDE_E1 + "," +
                    _TITLE + "," + _MARKER_COLOR + "," +
                    _NOTES + "," + _STATUS + "," + _SPEECH + "," + _RADIUS + "," + _AUDIO_FILE + " " +
                    "FROM " + TABLE_NAME;

    private static final String SELECT_BY_ID = SELECT_BASE + " WHERE " + _ID + " = ?";

    private static final String SELECT_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + _STATUS + " != 'X'";

    private static final String SELECT_ALL = SELECT_BASE + " WHERE " + _STATUS +
            " != 'X' ORDER BY " + _TITLE + " ASC";

    public static final String CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    _TIME + " INTEGER," +
                    _LATITUDE_E6 + " INTEGER," +
                    _LONGITUDE_E6 + " INTEGER," +
                    _ALTITUDE_E1 + " INTEGER," +
                    _TITLE + " TEXT," +
                    _MARKER_COLOR + " INTEGER," +
                    _NOTES + " TEXT," +
                    _STATUS + " TEXT," +
                    _SPEECH + " INTEGER DEFAULT 0," +
                    _RADIUS + " FLOAT," +
                    _AUDIO_FILE + " TEXT" +
                    ");";

    public static final String CREATE_V4 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    _TIME + " INTEGER," +
                    _LATITUDE_E6 + " INTEGER," +
                    _LONGITUDE_E6 + " INTEGER," +
                    _ALTITUDE_E1 + " INTEGER," +
                    _TITLE + " TEXT," +
                    _MARKER_COLOR + " INTEGER," +
                    _NOTES + " TEXT," +
                    _STATUS + " TEXT," +
                    _SPEECH + " INTEGER DEFAULT 0," +
                    _RADIUS + " FLOAT" +
                    ");";

    public static final String UPDATE_VERS_3_1 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + _SPEECH + " INTEGER DEFAULT 0";

    public static final String UPDATE_VERS_3_2 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + _RADIUS + " FLOAT";

    public static final String UPDATE_VERS_5 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + _AUDIO_FILE + " TEXT";
    private Context context;
    private SQLiteDatabase db;
    /**
     * Create a new instance of the DAO with internal opening of the database
     */
    public DaoPoints(Context c) {
        this.context = c;
        this.db = new MyDatabase(c).getDb();
        this.db.execSQL("PRAGMA foreign_keys=ON");
    }
    /**
     * Create a new instance of the DAO with external database connection
     */
    public DaoPoints(Context c, SQLiteDatabase db) {
        this.context = c;
        this.db = db;
        this.db.execSQL("PRAGMA foreign_keys=ON");
    }
    /**
     * Return the internal instance of the SQLiteDatabase
     */
    public SQLiteDatabase getDb() {
        return this.db;
    }
    /**
     * Insert the Bean into the database
     *
     * @param b The bean to insert
     * @return Whether the bean could be inserted
     * @throws SQLException
     */
    public boolean insert(PointBean b) throws SQLException {
        ContentValues cv = putAllData(b);

        long newID = db.insert(TABLE_NAME, null, cv);
        boolean success = newID != -1;
        if (success) {
            b.setId(newID);
        }

        return success;
    }
    /**
     * Update the ID-specified Bean
     *
     * @param b The bean to update
     * @return The number of affected rows, should be 1
     * @throws SQLException
     */
    public int update(PointBean b) throws SQLException {
        ContentValues cv = putAllData(b);
        return db.update(TABLE_NAME, cv, _ID + "=?", new String[]{
                String.valueOf(b.getId())});

    }

    /**
     * Prepare ContentValues Object with all data from the Bean
     *
     * @param b The Bean with the data
     * @return The ContentValues
     * @throws SQLException
     */
    private ContentValues putAllData(PointBean b) throws SQLException {
        ContentValues cv = new ContentValues();
        DaoUtils.put(cv, _TIME, b.getTime());
        DaoUtils.put(cv, _LATITUDE_E6, b.getLatitudeE6());
        DaoUtils.put(cv, _LONGITUDE_E6, b.getLongitudeE6());
        DaoUtils.put(cv, _ALTITUDE_E1, b.getAltitudeE1());
        DaoUtils.put(cv, _TITLE, b.getTitle());
        DaoUtils.put(cv, _NOTES, b.getNotes());
        DaoUtils.put(cv, _MARKER_COLOR, b.getMarkerColor());
        DaoUtils.put(cv, _STATUS, b.getStatus());
        DaoUtils.put(cv, _SPEECH, b.getSpeech());
        DaoUtils.put(cv, _RADIUS, b.getRadius());
        DaoUtils.put(cv, _AUDIO_FILE, b.getAudioFile());
        return cv;
    }
    /**
     * Convenience function for delete()
     *
     * @param b The Bean to delete
     * @return Whether the deletion was successful
     */
    public boolean delete(PointBean b) {
        return delete(b.getId());
    }

    /**
     * Execute the actual deletion
     *
     * @param id The ID of the point to delete
     * @return Whether the deletion was successful
     */
    public boolean delete(long id) {
        String whereClause = _ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        return db.delete(TABLE_NAME, whereClause, whereArgs) > 0;
    }
    /**
     * Select and return a point with the given ID
     *
     * @param id The ID of the point to select
     * @return The point with the given ID or null
     */
    public PointBean getById(long id) {
        String[] selectArgs = {Long.toString(id)};
        PointBean b = null;
        Cursor cur = db.rawQuery(SELECT_BY_ID, selectArgs);
        if (cur.getCount() == 1) {
            cur.moveToPosition(0);
            b = getBean(cur);
        }

        cur.close();
        return b;
    }
    /**
     * Select and return all points
     *
     * @return The ArrayList containing all points
     */
    public ArrayList<PointBean> getAll() {
        ArrayList<PointBean> list = new ArrayList<PointBean>();
        PointBean b;
        Cursor cur = db.rawQuery(SELECT_ALL, null);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            b = getBean(cur);
            list.add(b);
        }
        cur.close();
        return list;
    }
/**
 * Select all points
 *
 * @return The Cursor over all points
 */
public Cursor getAllCursor() {
    return db.rawQuery(SELECT_ALL, null);
}

    /**
     * Count and return the number of points
     *
     * @return The number of points
     */
    public int count() {
        return (int) DatabaseUtils.longForQuery(this.db, SELECT_COUNT, null);
    }
    /**
     * Return a Bean containing the data entries of the current cursor position
     *
     * @param cur Cursor to get the data from
     * @return Bean with the data
     */
    public PointBean getBean(Cursor cur) {
        PointBean b = new PointBean();

        b.setId(cur.getLong(cur.getColumnIndex(_ID)));
        b.setTime(cur.getLong(cur.getColumnIndex(_TIME)));
        b.setLatitudeE6(cur.getInt(cur.getColumnIndex(_LATITUDE_E6)));
        b.setLongitudeE6(cur.getInt(cur.getColumnIndex(_LONGITUDE_E6)));
        b.setAltitudeE1(cur.getInt(cur.getColumnIndex(_ALTITUDE_E1)));
        b.setTitle(cur.getString(cur.getColumnIndex(_TITLE)));
        b.setNotes(cur.getString(cur.getColumnIndex(_NOTES)));
        b.setMarkerColor(cur.getInt(cur.getColumnIndex(_MARKER_COLOR)));
        b.setStatus(cur.getString(cur.getColumnIndex(_STATUS)));
        b.setSpeech(cur.getInt(cur.getColumnIndex(_SPEECH)));
        b.setRadius(cur.getFloat(cur.getColumnIndex(_RADIUS)));
        b.setAudioFile(cur.getString(cur.getColumnIndex(_AUDIO_FILE)));


        return b;
    }
    public String[] getColumNames() {
        Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
        String result[] = new String[c.getCount()];

        int x = -1;
        if (c.moveToFirst()) {
            do {
                result[++x] = c.getString(1);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    public void close() {
        if (!db.inTransaction()) {
            try {
                db.close();
            } catch (SQLException e) {
            }
        }
    }

}
