/*
 * Opens the app's SQLite database through SQLiteOpenHelper, builds the points, activities and
 * details tables at version 5, and migrates older files step by step. The helper calls onCreate
 * for a new file, or onUpgrade when the stored version is below DB_VERSION, and both run inside
 * getWritableDatabase. Callers go through getDb, which returns the writable handle and turns on
 * foreign key enforcement so that deleting an activity cascades to its details rows.
 */
package com.soldario.gps.test.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;

public class MyDatabase extends SQLiteOpenHelper {

	private static String		DB_PATH = "";
	private static String		DB_NAME = DB_PATH + "gpstest.sqlite";
	/**
	 * Raising this makes the helper call onUpgrade with the stored version. Each bump needs a new
	 * "oldVersion < N" step there and a matching change in onCreate, so that new and migrated
	 * databases end up with the same schema.
	 */
	private static final int	DB_VERSION = 5;

	private		SQLiteStatement		insertStmt;


	public MyDatabase(Context context) {
		// The name is only passed to the helper, which opens or creates the file on the first
		// getWritableDatabase call, not here.
		super(context, DB_NAME, null, DB_VERSION);
		
		File	dbPath;

		dbPath = new File(DB_PATH);
		dbPath.mkdirs();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three tables are created in one transaction, so a failure leaves none of them
		// behind.
		db.beginTransaction();
		try {
			// This column order matches a points table that was upgraded, where speech, radius and
			// audio_file were added at the end by later steps. It matters because the version-4
			// step copies rows by column position.
			db.execSQL("CREATE TABLE IF NOT EXISTS points (" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"time INTEGER," +
				"latitudeE6 INTEGER," +
				"longitudeE6 INTEGER," +
				"altitudeE1 INTEGER," +
				"title TEXT," +
				"marker_color INTEGER," +
				"notes TEXT," +
				"status TEXT," +
				"speech INTEGER DEFAULT 0," +
				"radius FLOAT," +
				"audio_file TEXT" +
				");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS activities (" +
					"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"title TEXT," +
					"notes TEXT," +
					"num_points INTEGER," +
					"start_time INTEGER," +
					"end_time INTEGER," +
					"total_time INTEGER," +
					"start_latitude_e6 INTEGER," +
					"start_longitude_e6 INTEGER," +
					"end_latitude_e6 INTEGER," +
					"end_longitude_e6 INTEGER," +
					"distance_e1 INTEGER," +
					"avg_speed_e1 INTEGER," +
					"max_speed_e1 INTEGER," +
					"has_pressure_sensor INTEGR," +
					"min_altitude_gps_e1 INTEGER," +
					"max_altitude_gps_e1 INTEGER," +
					"up_altitude_gps_e1 INTEGER," +
					"dn_altitude_gps_e1 INTEGER," +
					"min_altitude_ps_e1 INTEGER," +
					"max_altitude_ps_e1 INTEGER," +
					"up_altitude_ps_e1 INTEGER," +
					"dn_altitude_ps_e1 INTEGER," +
					"color INTEGER," +
					"um INTEGER," +
					"sent INTEGER" +
				");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS details (" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"activity_ID INTEGER," +
				"time INTEGER," +
				"latitudeE6 INTEGER," +
				"longitudeE6 INTEGER," +
				"distance_e1 INTEGER," +
				"altitude_gps_e1 INTEGER," +
				"altitude_ps_e1 INTEGER," +
				"type TEXT," +
				"gps_status INTEGER," +
				"sent INTEGER DEFAULT 0," +
				"FOREIGN KEY(activity_ID) REFERENCES activities(ID) ON DELETE CASCADE" +
			");");
			
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// creation errors are ignored; the transaction is rolled back
			return;
		} finally {
			// This runs even after the early return and closes the transaction without the success
			// mark, which throws away any tables already made.
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps below check fixed thresholds, not newVersion, and they are not exclusive. A
		// database at version 1 runs steps 2, 3, 4 and 5 in order, while one at version 4 runs
		// only the audio_file step.
		if (oldVersion < newVersion) {
			if (oldVersion < 2) {
				db.beginTransaction();
				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS activities (" +
							"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"title TEXT," +
							"notes TEXT," +
							"num_points INTEGER," +
							"start_time INTEGER," +
							"end_time INTEGER," +
							"total_time INTEGER," +
							"start_latitude_e6 INTEGER," +
							"start_longitude_e6 INTEGER," +
							"end_latitude_e6 INTEGER," +
							"end_longitude_e6 INTEGER," +
							"distance_e1 INTEGER," +
							"avg_speed_e1 INTEGER," +
							"max_speed_e1 INTEGER," +
							"has_pressure_sensor INTEGR," +
							"min_altitude_gps_e1 INTEGER," +
							"max_altitude_gps_e1 INTEGER," +
							"up_altitude_gps_e1 INTEGER," +
							"dn_altitude_gps_e1 INTEGER," +
							"min_altitude_ps_e1 INTEGER," +
							"max_altitude_ps_e1 INTEGER," +
							"up_altitude_ps_e1 INTEGER," +
							"dn_altitude_ps_e1 INTEGER," +
							"color INTEGER," +
							"um INTEGER," +
							"sent INTEGER" +
						");");
					
					db.execSQL("CREATE TABLE IF NOT EXISTS details (" +
						"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
						"activity_ID INTEGER," +
						"time INTEGER," +
						"latitudeE6 INTEGER," +
						"longitudeE6 INTEGER," +
						"distance_e1 INTEGER," +
						"altitude_gps_e1 INTEGER," +
						"altitude_ps_e1 INTEGER," +
						"type TEXT," +
						"gps_status INTEGER," +
						"sent INTEGER DEFAULT 0," +
						"FOREIGN KEY(activity_ID) REFERENCES activities(ID) ON DELETE CASCADE" +
					");");
					
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					// Rethrowing after endTransaction has rolled back this step lets the error
					// leave getWritableDatabase. The helper then does not record the new version,
					// so the upgrade is tried again on the next open.
					throw e;
				} finally {
					db.endTransaction();
				}
			}
			if (oldVersion < 3) {
				db.beginTransaction();
				try {
					// Because speech has DEFAULT 0, existing points read as 0 after this step.
					db.execSQL("ALTER TABLE points ADD COLUMN speech INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE points ADD COLUMN radius FLOAT");
					
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					throw e;
				} finally {
					db.endTransaction();
				}
			}
			if (oldVersion < 4) {
				db.beginTransaction();
				try {
					// This step rebuilds all three tables: it renames the old ones aside, creates
					// fresh ones, copies the rows and drops the renamed copies.
					db.execSQL("ALTER TABLE points     RENAME TO points_v3");
					db.execSQL("ALTER TABLE details    RENAME TO details_v3");
					db.execSQL("ALTER TABLE activities RENAME TO activities_v3");
					
					db.execSQL("CREATE TABLE IF NOT EXISTS points (" +
							"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"time INTEGER," +
							"latitudeE6 INTEGER," +
							"longitudeE6 INTEGER," +
							"altitudeE1 INTEGER," +
							"title TEXT," +
							"marker_color INTEGER," +
							"notes TEXT," +
							"status TEXT," +
							"speech INTEGER DEFAULT 0," +
							"radius FLOAT" +
							");");
					
					db.execSQL("CREATE TABLE IF NOT EXISTS details (" +
							"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"activity_ID INTEGER," +
							"time INTEGER," +
							"latitudeE6 INTEGER," +
							"longitudeE6 INTEGER," +
							"distance_e1 INTEGER," +
							"altitude_gps_e1 INTEGER," +
							"altitude_ps_e1 INTEGER," +
							"type TEXT," +
							"gps_status INTEGER," +
							"sent INTEGER DEFAULT 0," +
							"FOREIGN KEY(activity_ID) REFERENCES activities(ID) ON DELETE CASCADE" +
							");");

					db.execSQL("CREATE TABLE IF NOT EXISTS activities (" +
							"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"title TEXT," +
							"notes TEXT," +
							"num_points INTEGER," +
							"start_time INTEGER," +
							"end_time INTEGER," +
							"total_time INTEGER," +
							"start_latitude_e6 INTEGER," +
							"start_longitude_e6 INTEGER," +
							"end_latitude_e6 INTEGER," +
							"end_longitude_e6 INTEGER," +
							"distance_e1 INTEGER," +
							"avg_speed_e1 INTEGER," +
							"max_speed_e1 INTEGER," +
							"has_pressure_sensor INTEGR," +
							"min_altitude_gps_e1 INTEGER," +
							"max_altitude_gps_e1 INTEGER," +
							"up_altitude_gps_e1 INTEGER," +
							"dn_altitude_gps_e1 INTEGER," +
							"min_altitude_ps_e1 INTEGER," +
							"max_altitude_ps_e1 INTEGER," +
							"up_altitude_ps_e1 INTEGER," +
							"dn_altitude_ps_e1 INTEGER," +
							"color INTEGER," +
							"um INTEGER," +
							"sent INTEGER" +
							");");
					
					// SELECT * copies by column position, so each new table must have the same
					// column count and order as its _v3 table.
					db.execSQL("INSERT INTO points     SELECT * FROM points_v3");
					db.execSQL("INSERT INTO details    SELECT * FROM details_v3");
					db.execSQL("INSERT INTO activities SELECT * FROM activities_v3");
					
					db.execSQL("DROP TABLE points_v3");
					db.execSQL("DROP TABLE details_v3");
					db.execSQL("DROP TABLE activities_v3");

					db.setTransactionSuccessful();
				}
				catch (SQLException e) {
					throw e;
				}
				finally {
					db.endTransaction();
				}
			}
			if (oldVersion < 5) {
				db.beginTransaction();
				try {
					// ADD COLUMN puts the column at the end, which matches audio_file's last place
					// in onCreate.
					db.execSQL("ALTER TABLE points ADD COLUMN audio_file TEXT");
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					throw e;
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Foreign key enforcement is a per-connection setting, and it is set again on every call. It
	 * is set only after getWritableDatabase has already run any onCreate or onUpgrade, so those
	 * run without enforcement.
	 */
	public SQLiteDatabase getDb() {
		SQLiteDatabase	db = getWritableDatabase();
		// foreign keys are off by default -> turn foreign keys on
		db.execSQL("PRAGMA foreign_keys=ON");
		return db;
	}
}
