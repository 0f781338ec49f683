/*
 * Stores and loads activity records in the SQLite table "activities". putAllData turns an
 * ActivityBean into ContentValues for insert and update, and getBean reads a positioned cursor row
 * back into a bean. The query methods, the count methods and newActivity all use the single
 * SQLiteDatabase handle set by the constructor. close releases that handle, so it should be the
 * last call on an instance. Several statements are built once as static SQL strings from the
 * column-name constants, so renaming a column means changing only its constant.
 */
package com.soldario.gps.test.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.ActivityBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DaoActivities {
	/**
	 * Kept but not read by any method here.
	 */
	private Context context;
	/**
	 * Shared by every method; it comes either from a MyDatabase helper or from the caller.
	 */
	private SQLiteDatabase db;
	
	protected static final String TABLE_NAME = "activities";
	protected static final String _ID = "ID"; 
	protected static final String _TITLE = "title"; 
	protected static final String _NOTES = "notes";
	protected static final String _NUM_POINTS = "num_points";
	protected static final String _START_TIME = "start_time";
	protected static final String _END_TIME = "end_time";
	protected static final String _TOTAL_TIME = "total_time";
	protected static final String _START_LATITUDE_E6 = "start_latitude_e6";
	protected static final String _START_LONGITUDE_E6 = "start_longitude_e6";
	protected static final String _END_LATITUDE_E6 = "end_latitude_e6";
	protected static final String _END_LONGITUDE_E6 = "end_longitude_e6";
	protected static final String _DISTANCE_E1 = "distance_e1";
	protected static final String _AVG_SPEED_E1 = "avg_speed_e1";
	protected static final String _MAX_SPEED_E1 = "max_speed_e1";
	protected static final String _HAS_PRESSURE_SENSOR = "has_pressure_sensor";
	
	protected static final String _MIN_ALTITUDE_GPS_E1 = "min_altitude_gps_e1";
	protected static final String _MAX_ALTITUDE_GPS_E1 = "max_altitude_gps_e1";
	protected static final String _UP_ALTITUDE_GPS_E1 = "up_altitude_gps_e1";
	protected static final String _DN_ALTITUDE_GPS_E1 = "dn_altitude_gps_e1";
	protected static final String _MIN_ALTITUDE_PS_E1 = "min_altitude_ps_e1";
	protected static final String _MAX_ALTITUDE_PS_E1 = "max_altitude_ps_e1";
	protected static final String _UP_ALTITUDE_PS_E1 = "up_altitude_ps_e1";
	protected static final String _DN_ALTITUDE_PS_E1 = "dn_altitude_ps_e1";

	protected static final String _COLOR = "color";
	protected static final String _UM = "um";
	protected static final String _SENT = "sent";
	
	/**
	 * Column types follow the schema; boolean and colour values are stored in INTEGER columns, and
	 * ID is assigned by SQLite through AUTOINCREMENT.
	 */
	public static final String CREATE_V4 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ _TITLE + " TEXT," 
			+ _NOTES + " TEXT,"
			+ _NUM_POINTS + " INTEGER,"
			+ _START_TIME + " INTEGER,"
			+ _END_TIME + " INTEGER,"
			+ _TOTAL_TIME + " INTEGER,"	
			+ _START_LATITUDE_E6 + " INTEGER,"	
			+ _START_LONGITUDE_E6 + " INTEGER,"	
			+ _END_LATITUDE_E6 + " INTEGER,"	
			+ _END_LONGITUDE_E6 + " INTEGER,"	
			+ _DISTANCE_E1 + " INTEGER,"		
			+ _AVG_SPEED_E1 + " INTEGER,"		
			+ _MAX_SPEED_E1 + " INTEGER,"		
			+ _HAS_PRESSURE_SENSOR + " INTEGR,"		
			+ _MIN_ALTITUDE_GPS_E1 + " INTEGER,"		
			+ _MAX_ALTITUDE_GPS_E1 + " INTEGER,"		
			+ _UP_ALTITUDE_GPS_E1 + " INTEGER,"		
			+ _DN_ALTITUDE_GPS_E1 + " INTEGER,"		
			+ _MIN_ALTITUDE_PS_E1 + " INTEGER,"		
			+ _MAX_ALTITUDE_PS_E1 + " INTEGER,"		
			+ _UP_ALTITUDE_PS_E1 + " INTEGER,"		
			+ _DN_ALTITUDE_PS_E1 + " INTEGER,"		
			+ _COLOR + " INTEGER,"
			+ _UM + " INTEGER,"
			+ _SENT + " INTEGER);";
	
	/**
	 * Alias of the current schema, so callers creating the table need not know which version is
	 * active.
	 */
	public static final String CREATE = CREATE_V4;
	
	/**
	 * Lists every column explicitly, in schema order, so getBean can find each one by name.
	 */
	private static final String SELECT_BASE = "SELECT "+_ID+","
			+_TITLE+","
			+_NOTES+","
			+_NUM_POINTS+","
			+_START_TIME+","
			+_END_TIME+","
			+_TOTAL_TIME+","
			+_START_LATITUDE_E6+","
			+_START_LONGITUDE_E6+","
			+_END_LATITUDE_E6+","
			+_END_LONGITUDE_E6+","
			+_DISTANCE_E1+","
			+_AVG_SPEED_E1+","
			+_MAX_SPEED_E1+","
			+_HAS_PRESSURE_SENSOR+","
			+_MIN_ALTITUDE_GPS_E1+","
			+_MAX_ALTITUDE_GPS_E1+","
			+_UP_ALTITUDE_GPS_E1+","
			+_DN_ALTITUDE_GPS_E1+","
			+_MIN_ALTITUDE_PS_E1+","
			+_MAX_ALTITUDE_PS_E1+","
			+_UP_ALTITUDE_PS_E1+","
			+_DN_ALTITUDE_PS_E1+","
			+_COLOR+","
			+_UM+","
			+_SENT+" "+
			"FROM "+TABLE_NAME;

	private static final String SELECT_BY_ID = SELECT_BASE + " WHERE "+_ID+"=?";
	/**
	 * Newest start time first; rows with equal start times are ordered by title. The 1=1 predicate
	 * matches every row.
	 */
	private static final String SELECT_ALL = SELECT_BASE + " WHERE 1=1 ORDER BY "+_START_TIME+" DESC,"+_TITLE+" ASC";
	/**
	 * Same ordering as SELECT_ALL, but only rows with at least one point.
	 */
	private static final String SELECT_ALL_VALID = SELECT_BASE + " WHERE "+_NUM_POINTS+" > 0"+" ORDER BY "+_START_TIME+" DESC,"+_TITLE+" ASC";
	private static final String COUNT_ALL = "SELECT COUNT(*) FROM "+TABLE_NAME+" WHERE 1=1";
	private static final String COUNT_VALID = "SELECT COUNT(*) FROM "+TABLE_NAME+" WHERE 1=1 AND "+_NUM_POINTS+" > 0";
	/**
	 * Sums points over all rows with no WHERE clause; rows with zero points add nothing.
	 */
	private static final String COUNT_VALID_DETAILS = "SELECT sum("+_NUM_POINTS+") FROM "+TABLE_NAME;
	
	/**
	 * Opens the database through MyDatabase, so this instance works with the handle that helper
	 * returns.
	 */
	public DaoActivities(Context context) {
		this.context = context;
		MyDatabase dbHelper = new MyDatabase(context);
		this.db = dbHelper.getDb();
	}
	
	/**
	 * Reuses a handle the caller already holds, for example one with an open transaction that
	 * these calls should join.
	 */
	public DaoActivities(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}
	
	public SQLiteDatabase getDb(){
		return db;
	}
	
	/**
	 * Returns false when SQLiteDatabase.insert reports failure with -1; on success the generated
	 * ID is written back into the bean.
	 */
	public boolean insert(ActivityBean row) throws SQLException {
		ContentValues cv = putAllData(row);
        
        long rowId = db.insert(TABLE_NAME, null,cv);
		boolean result = true;
		if (rowId == -1){
			result = false;
		}
		else{
			row.setId(rowId);
		}
		return result;
	}
	
	/**
	 * Matches the row by the bean's ID and returns how many rows changed: 0 when no such ID
	 * exists, at most 1 since ID is the primary key.
	 */
	public int update(ActivityBean row) throws SQLException{
		ContentValues cv = putAllData(row);
        return db.update(TABLE_NAME,cv,_ID+"=?",new String[]{String.valueOf(row.getId())});
	}
	
	/**
	 * Leaves out ID, so insert lets SQLite assign it and update never changes it.
	 */
	private ContentValues putAllData(ActivityBean row) throws SQLException {
		ContentValues cv = new ContentValues();
		DaoUtils.put(cv, _TITLE, row.getTitle());
		DaoUtils.put(cv, _NOTES, row.getNotes());
		DaoUtils.put(cv, _NUM_POINTS, row.getNumPoints());
		DaoUtils.put(cv, _START_TIME, row.getStartTime());
		DaoUtils.put(cv, _END_TIME, row.getEndTime());
		DaoUtils.put(cv, _TOTAL_TIME, row.getTotalTime());
		DaoUtils.put(cv, _START_LATITUDE_E6, row.getStartLatitudeE6());
		DaoUtils.put(cv, _START_LONGITUDE_E6, row.getStartLongitudeE6());
		DaoUtils.put(cv, _END_LATITUDE_E6, row.getEndLatitudeE6());
		DaoUtils.put(cv, _END_LONGITUDE_E6, row.getEndLongitudeE6());
		DaoUtils.put(cv, _DISTANCE_E1, row.getDistanceE1());
		DaoUtils.put(cv, _AVG_SPEED_E1, row.getAvgSpeedE1());
		DaoUtils.put(cv, _MAX_SPEED_E1, row.getMaxSpeedE1());
		// Stored as 1 or 0; getBean reads back only 1 as true.
		DaoUtils.put(cv, _HAS_PRESSURE_SENSOR, row.getHasPressureSensor() ? 1 : 0);
		
		DaoUtils.put(cv, _MIN_ALTITUDE_GPS_E1, row.getMinAltitudeGpsE1());
		DaoUtils.put(cv, _MAX_ALTITUDE_GPS_E1, row.getMaxAltitudeGpsE1());
		DaoUtils.put(cv, _UP_ALTITUDE_GPS_E1, row.getUpAltitudeGpsE1());
		DaoUtils.put(cv, _DN_ALTITUDE_GPS_E1, row.getDnAltitudeGpsE1());
		DaoUtils.put(cv, _MIN_ALTITUDE_PS_E1, row.getMinAltitudePsE1());
		DaoUtils.put(cv, _MAX_ALTITUDE_PS_E1, row.getMaxAltitudePsE1());
		DaoUtils.put(cv, _UP_ALTITUDE_PS_E1, row.getUpAltitudePsE1());
		DaoUtils.put(cv, _DN_ALTITUDE_PS_E1, row.getDnAltitudePsE1());
		
		DaoUtils.put(cv, _COLOR, row.getColor());
		DaoUtils.put(cv, _UM, row.getUm());
		DaoUtils.put(cv, _SENT, row.getSent());
		
		return cv;
	}
	
	public boolean delete(ActivityBean row){
		return delete(row.getId());
	}
	
	/**
	 * True when at least one row was removed; a missing ID gives false.
	 */
	public boolean delete(long id){
		return db.delete(TABLE_NAME,_ID+"=?",new String[]{String.valueOf(id)}) > 0;	
	}
	
	/**
	 * Returns null unless exactly one row matches; as ID is the primary key, that means null only
	 * when the ID is absent.
	 */
	public ActivityBean getById(long id){
		String[] args = new String[]{Long.toString(id)};
		Cursor cur = db.rawQuery(SELECT_BY_ID, args);
		ActivityBean result = null;
		// The cursor starts before the first row, so it has to be moved before any column is read.
		if (cur.getCount() == 1){
			cur.moveToPosition(0);
			result = getBean(cur);
		}
		cur.close();
		return result;
	}
	
	/**
	 * Reads every row into memory in SELECT_ALL order and closes the cursor itself; an empty table
	 * gives an empty list.
	 */
	public ArrayList<ActivityBean> getAll(){
		ArrayList<ActivityBean> result = new ArrayList<ActivityBean>();
		Cursor cur = db.rawQuery(SELECT_ALL, null);
		for (int pos=0; pos < cur.getCount(); pos++){
			cur.moveToPosition(pos);
			ActivityBean row = getBean(cur);
			result.add(row);
		}
		cur.close();
		return result;
	}
	
	/**
	 * The caller owns the returned cursor and has to close it.
	 */
	public Cursor getAllCursor(){
		return db.rawQuery(SELECT_ALL, null);
	}
	
	/**
	 * Like getAllCursor but skips rows with zero points; the caller closes the cursor.
	 */
	public Cursor getAllValidCursor(){
		return db.rawQuery(SELECT_ALL_VALID, null);
	}
	
	public int count(){
		// longForQuery reads the first column of the first row; the cast to int keeps only the low
		// 32 bits of the long.
		return (int)DatabaseUtils.longForQuery(db, COUNT_ALL, null);
	}
	
	public int countValid(){
		return (int)DatabaseUtils.longForQuery(db, COUNT_VALID, null);
	}
	
	public int countValidDetails(){
		return (int)DatabaseUtils.longForQuery(db, COUNT_VALID_DETAILS, null);
	}
	
	/**
	 * Reads the row the cursor currently points at and does not move the cursor. Columns are
	 * looked up by name, so any cursor whose column names match the constants works, whatever its
	 * column order.
	 */
	public ActivityBean getBean(Cursor cur){
		ActivityBean row = new ActivityBean();
		row.setId(cur.getLong(cur.getColumnIndex(_ID)));
		row.setTitle(cur.getString(cur.getColumnIndex(_TITLE)));
		row.setNotes(cur.getString(cur.getColumnIndex(_NOTES)));
		row.setNumPoints(cur.getInt(cur.getColumnIndex(_NUM_POINTS)));
		row.setStartTime(cur.getLong(cur.getColumnIndex(_START_TIME)));
		row.setEndTime(cur.getLong(cur.getColumnIndex(_END_TIME)));
		row.setTotalTime(cur.getLong(cur.getColumnIndex(_TOTAL_TIME)));
		row.setStartLatitudeE6(cur.getInt(cur.getColumnIndex(_START_LATITUDE_E6)));
		row.setStartLongitudeE6(cur.getInt(cur.getColumnIndex(_START_LONGITUDE_E6)));
		row.setEndLatitudeE6(cur.getInt(cur.getColumnIndex(_END_LATITUDE_E6)));
		row.setEndLongitudeE6(cur.getInt(cur.getColumnIndex(_END_LONGITUDE_E6)));
		row.setDistanceE1(cur.getInt(cur.getColumnIndex(_DISTANCE_E1)));
		row.setAvgSpeedE1(cur.getInt(cur.getColumnIndex(_AVG_SPEED_E1)));
		row.setMaxSpeedE1(cur.getInt(cur.getColumnIndex(_MAX_SPEED_E1)));
		row.setHasPressureSensor(cur.getInt(cur.getColumnIndex(_HAS_PRESSURE_SENSOR))==1);
		row.setMinAltitudeGpsE1(cur.getInt(cur.getColumnIndex(_MIN_ALTITUDE_GPS_E1)));
		row.setMaxAltitudeGpsE1(cur.getInt(cur.getColumnIndex(_MAX_ALTITUDE_GPS_E1)));
		row.setUpAltitudeGpsE1(cur.getInt(cur.getColumnIndex(_UP_ALTITUDE_GPS_E1)));
		row.setDnAltitudeGpsE1(cur.getInt(cur.getColumnIndex(_DN_ALTITUDE_GPS_E1)));
		row.setMinAltitudePsE1(cur.getInt(cur.getColumnIndex(_MIN_ALTITUDE_PS_E1)));
		row.setMaxAltitudePsE1(cur.getInt(cur.getColumnIndex(_MAX_ALTITUDE_PS_E1)));
		row.setUpAltitudePsE1(cur.getInt(cur.getColumnIndex(_UP_ALTITUDE_PS_E1)));
		row.setDnAltitudePsE1(cur.getInt(cur.getColumnIndex(_DN_ALTITUDE_PS_E1)));
		row.setColor(cur.getInt(cur.getColumnIndex(_COLOR)));
		row.setUm(cur.getInt(cur.getColumnIndex(_UM)));
		row.setSent(cur.getInt(cur.getColumnIndex(_SENT)));
		return row;
	}
	
	public ActivityBean newActivity(boolean hasPressureSensor) throws SQLException {
		ActivityBean bean = new ActivityBean();
		// Start and end both get this one instant, so the new activity begins with zero length.
		Date now = Calendar.getInstance().getTime();
		long nowMillis = now.getTime();
		
		// Millisecond time is divided down to whole seconds, for instance 1500 ms becomes 1.
		bean.setStartTime(nowMillis/1000); // secondi
		bean.setEndTime(nowMillis/1000);
		
		bean.setHasPressureSensor(hasPressureSensor);
		
		// The title is the creation time formatted by dateTime2String.
		bean.setTitle(dateTime2String(now));
		
		bean.setColor(Color.BLUE);
		
		// The bean is returned only once it has a database ID; a failed insert returns null.
		boolean result = insert(bean);
		if (!result){
			bean = null;
		}
		
		return bean;
	}

	public String[] getColumNames(){
		  Cursor cur = db.rawQuery("PRAGMA table_info("+DaoActivities.TABLE_NAME+")", null);
		  String[] result = new String[cur.getCount()];
		  // Starts at -1 because the loop increments before writing, so the first name goes into
		  // slot 0. With no rows the array stays empty.
		  int i=-1;
		  if (cur.moveToFirst()) {
		    do {
		      i++;
		      result[i] = cur.getString(1);
		    } while (cur.moveToNext());
		  }
		  cur.close();
		  return result;
		}

	public void close() {
		// The handle is left open while a transaction is running, because closing it then would
		// cut off work that other code still has to finish on it.
		if (!db.inTransaction()){
			try{
				db.close();
			}
			catch(SQLException e){
			}
		}
	}
	
	public String dateTime2String(Date date){
		 // Four-digit year, two-digit month and day, a space, then 24-hour hours, minutes and
		 // seconds with no separators, formatted in the default locale and time zone.
		 String pattern = "yyyyMMdd HHmmss";
		 SimpleDateFormat format = new SimpleDateFormat(pattern);
		 return format.format(date);
	}

}
