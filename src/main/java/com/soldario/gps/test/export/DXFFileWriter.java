/*
 * Exports one recorded activity's detail rows as a text DXF drawing. When type is 3 and the
 * activity has points, a first pass over the detail cursor finds the coordinate bounds and the
 * header is written with them. The fixed tables and blocks text comes next, then a second pass
 * writes one VERTEX per row into the POLYLINE that the fixed text opens. The closing text is
 * written for every type. Progress is reported through sendProgress: 1 per vertex, -9 on failure
 * and -2 at the end.
 */
package com.soldario.gps.test.export;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.ActivityBean;
import com.soldario.gps.test.db.beans.DetailBean;
import com.soldario.gps.test.db.dao.DaoActivities;
import com.soldario.gps.test.db.dao.DaoDetails;

import java.io.File;
import java.io.FileWriter;

public class DXFFileWriter extends ExportFileWriter {


	// Formato particolare di testa
	private final static String INIZIO = "0\nSECTION\n2\nHEADER\n9\n$ACADVER\n1\nAC1006\n9\n$DWGCODEPAGE\n3\nANSI_1252\n9\n$INSBASE\n10\n0.0\n20\n0.0\n30\n0.0\n9\n";
	// Formato particolare
	private final static String MEZZO = "$INSUNITS\n70\n0\n0\nENDSEC\n0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nLTYPE\n70\n1\n0\nLTYPE\n2\nContinuous\n70\n64\n3\nSolid Line\n72\n65\n73\n0\n40\n0.00000000\n0\nENDTAB\n0\nTABLE\n2\nLAYER\n70\n6\n0\nLAYER\n2\n0\n70\n64\n62\n7\n6\nContinuous\n0\nENDTAB\n0\nTABLE\n2\nSTYLE\n70\n0\n0\nENDTAB\n0\nENDSEC\n0\nSECTION\n2\nBLOCKS\n0\nBLOCK\n8\nWPT_LAYER\n2\nWAYPOINT\n70\n0\n10\n0.00000000\n20\n0.00000000\n30\n0.00000000\n3\nWAYPOINT\n1\n\n0\nLINE\n8\nWPT_LAYER\n10\n-0.00002700\n20\n0.00000000\n11\n0.00002700\n21\n0.00000000\n0\nLINE\n8\nWPT_LAYER\n10\n0.00000000\n20\n-0.00002700\n11\n0.00000000\n21\n0.00002700\n0\nENDBLK\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n0\nPOLYLINE\n8\nDefault\n70\n8\n66\n1\n0\n";
	/**
	 * Ends the POLYLINE left open at the end of MEZZO, then the ENTITIES section and the file;
	 * written even when no header or vertices were written.
	 */
	private final static String FINE = "SEQEND\n0\nENDSEC\n0\nEOF\n";


	public DXFFileWriter( Context ctx, int type, long activityID ) {
		super( ctx, type, activityID );
	}

	/**
	 * Instance field set only for type 3, so a later call on the same instance with another type
	 * keeps the earlier suffix.
	 */
	String fileSuffix = "";

	public void writeFile(String pathStr, String filenameStr, String suffixStr ) throws Exception {
		Cursor cur = null;
		SQLiteDatabase db = null;
		String txt = "";
		FileWriter file = null;

		// The bounds start at ±999999999, so the first point's E6 coordinates replace both the
		// minimum and the maximum.
		int MAXN = 999999999;
		int maxminLatitudine = MAXN;
		int maxminLongitudine = MAXN;
		int maxmaxLatitudine = -MAXN;
		int maxmaxLongitudine = -MAXN;

		try {
			DaoActivities activitiesDao = new DaoActivities( context );
			DaoDetails detailsDao = new DaoDetails( context );

			db = new MyDatabase( context ).getDb();
			// the file name tells what it holds
			if( type == 3 ) {
				// Path separators in the title become '_', so "Run/Bike" gives "_Run_Bike" and
				// stays one file name.
				fileSuffix = "_" + activitiesDao.getById( activityID ).getTitle().replace( File.separatorChar, '_' );
			}
			// The parts are joined with no separator, so pathStr must already end with one.
			file = new FileWriter( pathStr + filenameStr + fileSuffix + suffixStr );
			if( type == 3 ) {
				ActivityBean activityBean = activitiesDao.getById( activityID );
				if( activityBean.getNumPoints() > 0 ) {
					cur = detailsDao.getAllCursor( activityBean.getId() );
					int tot = cur.getCount();
					// First pass computes only the bounds; the same cursor is walked again below
					// for the vertices.
					for( int i = 0; i < tot; i++ ) {
						cur.moveToPosition( i );
						DetailBean detailBean = detailsDao.getBean( cur );
						
						if( maxminLatitudine > detailBean.getLatitudeE6() ) {
							maxminLatitudine = detailBean.getLatitudeE6();
						}
						if( maxminLongitudine > detailBean.getLongitudeE6() ) {
							maxminLongitudine = detailBean.getLongitudeE6();
						}
						if( maxmaxLatitudine < detailBean.getLatitudeE6() ) {
							maxmaxLatitudine = detailBean.getLatitudeE6();
						}
						if( maxmaxLongitudine < detailBean.getLongitudeE6() ) {
							maxmaxLongitudine = detailBean.getLongitudeE6();
						}
					}

					// INIZIO
					txt += INIZIO;
					// Longitude goes under group 10 (x) and latitude under 20 (y); 45123456 / 1E6f
					// prints about 45.123456.
					txt += "$EXTMIN\n10\n" + maxminLongitudine / 1E6f + "\n" + "20\n" + maxminLatitudine / 1E6f + "\n" + "9\n";
					txt += "$EXTMAX\n10\n" + maxmaxLongitudine / 1E6f + "\n" + "20\n" + maxmaxLatitudine / 1E6f + "\n" + "9\n";
					txt += "$LIMMIN\n10\n" + maxminLongitudine / 1E6f + "\n" + "20\n" + maxminLatitudine / 1E6f + "\n" + "9\n";
					txt += "$LIMMAX\n10\n" + maxmaxLongitudine / 1E6f + "\n" + "20\n" + maxmaxLatitudine / 1E6f + "\n" + "9\n";
					txt += MEZZO;
					// Inizio scrittura file
					file.write( txt );


					// PERCORSI
					Integer firstAltitudineGPS = null;
					Integer firstAltitudinePS = null;
					// With a pressure sensor, the first row whose GPS altitude is valid anchors
					// the pressure readings to GPS height.
					if( activityBean.getHasPressureSensor() ) {
						for( int i = 0; i < tot; i++ ) {
							cur.moveToPosition( i );
							DetailBean detailBean = detailsDao.getBean( cur );
							// Values of -9999 or below mark a missing GPS altitude.
							if( detailBean.getAltitudeGpsE1() > -9999 ) {
								firstAltitudineGPS = detailBean.getAltitudeGpsE1();
								firstAltitudinePS = detailBean.getAltitudePsE1();
								break;
							}
						}
					}

					for( int i = 0; i < tot; i++ ) {
						cur.moveToPosition( i );
						DetailBean detailBean = detailsDao.getBean( cur );
						Integer altitudine = null;
						if( activityBean.getHasPressureSensor() && firstAltitudineGPS != null ) {
							// Pressure altitude shifted by the anchor offset: GPS 1000, first
							// pressure 980 and current pressure 1005 give 1025, written as 102.5.
							altitudine = firstAltitudineGPS - firstAltitudinePS + detailBean.getAltitudePsE1();
						} else {
							if( detailBean.getAltitudeGpsE1() > -9999 ) {
								altitudine = detailBean.getAltitudeGpsE1();
							}
						}

						double latitudine, longitudine;
						latitudine = detailBean.getLatitudeE6() / 1E6;
						longitudine = detailBean.getLongitudeE6() / 1E6;
						// A row without any altitude gets 0.0 as its z value (group 30).
						txt = "VERTEX\n8\n0\n10\n" + longitudine + "\n20\n" + latitudine
								+ "\n30\n" + ( altitudine == null ? 0.0 : altitudine / 10.0 ) + "\n70\n32\n0\n";
						// Scrittura al file
						file.write( txt );

						sendProgress( 1 );
					}
					// Closed here on success; the finally block checks isClosed before closing
					// again.
					cur.close();
				}
			}

			txt = FINE;
			// Scrittura al file
			file.write( txt );
			file.flush();
			file.close();

		} catch( Exception e ) {
			// Failure sends -9, and the finally block still sends -2 afterwards, so a listener
			// sees -9 and then -2.
			e.printStackTrace();
			sendProgress( -9 );
		} finally {
			if( cur != null && ! cur.isClosed() ) {
				cur.close();
			}

			closeDb( db );
			if( file != null ) {
				file.close();
			}
			sendProgress( -2 );
		}
	}

	/**
	 * Null check covers a failure before the database was opened.
	 */
	private static void closeDb( SQLiteDatabase db ) {
		if( db != null ) {
			db.close();
		}
	}

}
