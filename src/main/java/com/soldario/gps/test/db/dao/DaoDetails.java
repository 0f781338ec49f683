package com.soldario.gps.test.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.DetailBean;

import java.util.ArrayList;

/**
 * Data access for the details table, one row per DetailBean and each row tied to an activity
 * through activity_ID.
 */
public class DaoDetails {

    protected static final String TABLE_NAME = "details";

    protected static final String _ID = "ID";
    protected static final String _ACTIVITY_ID = "activity_ID";
    protected static final String _TIME = "time";
    protected static final String _LATITUDE_E6 = "latitudeE6";
    protected static final String _LONGITUDE_E6 = "longitudeE6";
    protected static final String _DISTANCE_E1 = "distance_e1";
    protected static final String _ALTITUDE_GPS_E1 = "altitude_gps_e1";
    protected static final String _ALTITUDE_PS_E1 = "altitude_ps_e1";
    protected static final String _TYPE = "type";
    protected static final String _GPS_STATUS = "gps_status";
    protected static final String _SENT = "sent";

    private Context context;
    private SQLiteDatabase db;

    /**
     * getBean looks up columns by name, so the order here is free, but every column it reads must
     * stay listed.
     */
    private static final String SELECT_BASE =
            "SELECT " + _ID + ", " + _ACTIVITY_ID + ", " + _TIME + ", " +
                    _LATITUDE_E6 + ", " + _LONGITUDE_E6 + ", " + _DISTANCE_E1 + ", " +
                    _ALTITUDE_GPS_E1 + ", " + _ALTITUDE_PS_E1 + ", " + _TYPE + ", "+ _GPS_STATUS + ", "+ _SENT + " " +
                    "FROM " + TABLE_NAME;

    private static final String SELECT_BY_ID = SELECT_BASE + " WHERE " + _ID + "=?";

    private static final String SELECT_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + _ACTIVITY_ID + "=?";

    /**
     * Rows come back in ascending time order, which getAll and getAllCursor pass on to callers.
     */
    private static final String SELECT_ALL = SELECT_BASE + " WHERE " + _ACTIVITY_ID +
            "=? ORDER BY " + _TIME + " ASC";

    public static final String CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    _ACTIVITY_ID + " INTEGER," +
                    _TIME + " INTEGER," +
                    _LATITUDE_E6 + " INTEGER," +
                    _LONGITUDE_E6 + " INTEGER," +
                    _DISTANCE_E1 + " INTEGER," +
                    _ALTITUDE_GPS_E1 + " INTEGER," +
                    _ALTITUDE_PS_E1 + " INTEGER," +
                    _TYPE + " TEXT," +
                    _GPS_STATUS + " INTEGER," +
                    _SENT + " INTEGER DEFAULT 0," +
                    "FOREIGN KEY(" + _ACTIVITY_ID + ") REFERENCES activities(" + _ID + ") ON DELETE CASCADE" +
                    ");";

    public static final String CREATE_V4 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    _ACTIVITY_ID + " INTEGER," +
                    _TIME + " INTEGER," +
                    _LATITUDE_E6 + " INTEGER," +
                    _LONGITUDE_E6 + " INTEGER," +
                    _DISTANCE_E1 + " INTEGER," +
                    _ALTITUDE_GPS_E1 + " INTEGER," +
                    _ALTITUDE_PS_E1 + " INTEGER," +
                    _TYPE + " TEXT," +
                    _GPS_STATUS + " INTEGER," +
                    _SENT + " INTEGER DEFAULT 0," +
                    "FOREIGN KEY(" + _ACTIVITY_ID + ") REFERENCES activities(" + _ID + ") ON DELETE CASCADE" +
                    ");";

    /**
     * Create a new instance of the DAO with internal opening of the database
     */
    public DaoDetails(Context c) {
        this.context = c;
        db = (new MyDatabase(c)).getDb();
    }

    /**
     * Create a new instance of the DAO with external database connection
     */
    public DaoDetails(Context c, SQLiteDatabase db) {
        this.context = c;
        this.db = db;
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
    public boolean insert(DetailBean b) throws SQLException {
        ContentValues cv = putAllData(b);

        // SQLiteDatabase.insert reports a failure as -1 rather than throwing.
        long newID = db.insert(TABLE_NAME, null, cv);
        boolean success = newID != -1;
        // On failure the bean keeps whatever ID it had before.
        if (success) b.setId(newID);

        return success;
    }

    /**
     * Update the ID-specified Bean
     *
     * @param b The bean to update
     * @return The number of affected rows, should be 1
     * @throws SQLException
     */
    public int update(DetailBean b) throws SQLException {
        ContentValues cv = putAllData(b);
        // Returns 0 when no row has the bean's ID, for example for a bean that was never inserted.
        return db.update(TABLE_NAME, cv, _ID + "=?", new String[]{String.valueOf(b.getId())});
    }

    /**
     * Prepare ContentValues Object with all data from the Bean
     *
     * @param b The Bean with the data
     * @return The ContentValues
     * @throws SQLException
     */
    private ContentValues putAllData(DetailBean b) throws SQLException {
        // ID is left out, so inserts take the autoincrement value and updates never change the
        // key.
        ContentValues cv = new ContentValues();
        DaoUtils.put(cv, _ACTIVITY_ID, b.getActivityId());
        DaoUtils.put(cv, _TIME, b.getTime());
        DaoUtils.put(cv, _LATITUDE_E6, b.getLatitudeE6());
        DaoUtils.put(cv, _LONGITUDE_E6, b.getLongitudeE6());
        DaoUtils.put(cv, _DISTANCE_E1, b.getDistanceE1());
        DaoUtils.put(cv, _ALTITUDE_GPS_E1, b.getAltitudeGpsE1());
        DaoUtils.put(cv, _ALTITUDE_PS_E1, b.getAltitudePsE1());
        DaoUtils.put(cv, _TYPE, b.getType());
        DaoUtils.put(cv, _GPS_STATUS, b.getGpsStatus());
        DaoUtils.put(cv, _SENT, b.getSent());
        return cv;
    }

    /**
     * Convenience function for delete()
     *
     * @param b The Bean to delete
     * @return Whether the deletion was successful
     */
    public boolean delete(DetailBean b) {
        return delete(b.getId());
    }

    /**
     * Execute the actual deletion
     *
     * @param id The ID of the detail to delete
     * @return Whether the deletion was successful
     */
    public boolean delete(long id) {
        String whereClause = _ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        // False when no row had this ID.
        return db.delete(TABLE_NAME, whereClause, whereArgs) > 0;
    }

    /**
     * Select and return a detail with the given ID
     *
     * @param ID The ID of the detail to select
     * @return The detail with the given ID or null
     */
    public DetailBean getById(long ID) {
        String[] selectArgs = {Long.toString(ID)};

        DetailBean b = null;
        Cursor cur = db.rawQuery(SELECT_BY_ID, selectArgs);
        // ID is the primary key, so only 0 or 1 rows can match; no match gives null.
        if (cur.getCount() == 1) {
            cur.moveToPosition(0);
            b = getBean(cur);
        }

        cur.close();
        return b;
    }

    /**
     * Select and return all details of an activity
     *
     * @return The ArrayList containing all details of the activity
     */
    public ArrayList<DetailBean> getAll(long activityID) {
        String[] selectArgs = {Long.toString(activityID)};

        // Every row is loaded into memory at once; an activity without details gives an empty
        // list.
        ArrayList<DetailBean> list = new ArrayList<DetailBean>();
        DetailBean b;
        Cursor cur = db.rawQuery(SELECT_ALL, selectArgs);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);

            b = getBean(cur);
            list.add(b);
        }

        cur.close();
        return list;
    }

    /**
     * Select all details of an activity
     *
     * @return The Cursor over all details of the activity
     */
    public Cursor getAllCursor(long activityID) {
        String[] selectArgs = {Long.toString(activityID)};

        // The caller owns this cursor and must close it.
        return db.rawQuery(SELECT_ALL, selectArgs);
    }

    /**
     * Count and return the number of details of an activity
     *
     * @param activityID The activity whose details are counted
     * @return The number of details
     */
    public int count(long activityID) {
        String[] selectArgs = {Long.toString(activityID)};

        // The cast to int truncates counts beyond the int range.
        return (int) DatabaseUtils.longForQuery(this.db, SELECT_COUNT, selectArgs);
    }

    /**
     * Return a Bean containing the data entries of the current cursor position
     *
     * @param cur Cursor to get the data from
     * @return Bean with the data
     */
    public DetailBean getBean(Cursor cur) {
        // Reads the row at the cursor's current position, so the caller must move the cursor
        // first.
        DetailBean b = new DetailBean();

        b.setId(cur.getLong(cur.getColumnIndex(_ID)));
        b.setActivityId(cur.getLong(cur.getColumnIndex(_ACTIVITY_ID)));
        b.setTime(cur.getLong(cur.getColumnIndex(_TIME)));
        b.setLatitudeE6(cur.getInt(cur.getColumnIndex(_LATITUDE_E6)));
        b.setLongitudeE6(cur.getInt(cur.getColumnIndex(_LONGITUDE_E6)));
        b.setDistanceE1(cur.getInt(cur.getColumnIndex(_DISTANCE_E1)));
        b.setAltitudeGpsE1(cur.getInt(cur.getColumnIndex(_ALTITUDE_GPS_E1)));
        b.setAltitudePsE1(cur.getInt(cur.getColumnIndex(_ALTITUDE_PS_E1)));
        b.setType(cur.getString(cur.getColumnIndex(_TYPE)));
        b.setGpsStatus(cur.getInt(cur.getColumnIndex(_GPS_STATUS)));
        b.setSent(cur.getInt(cur.getColumnIndex(_SENT)));
        return b;
    }

    public String[] getColumNames() {
        // Column 1 of each table_info row holds the column name. An absent table gives an empty
        // array.
        Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
        String result[] = new String[c.getCount()];

        // Starts at -1 because of the pre-increment, so the first name lands at index 0.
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
        // Closing is skipped while a transaction is open, so that transaction is not cut off. The
        // connection is closed even when it came from the second constructor.
        if (!db.inTransaction()) {
            try {
                db.close();
            } catch (SQLException e) {
            }
        }
    }

}
