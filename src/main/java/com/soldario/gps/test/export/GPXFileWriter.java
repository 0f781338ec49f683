/*
 * Writes a GPX 1.1 file. Type 1 writes every stored point of interest as a wpt, followed by a
 * bounds element. Type 3 writes one activity as a trk whose trkseg elements split at pause rows
 * and GPS status changes. Output is streamed: each chunk is built in the Xml buffer, written to
 * the file and then cleared with resetString. The gpx element stays open until every chunk has
 * been written. Progress goes through sendProgress: 1 per point, -9 on failure and -2 at the end.
 */
package com.soldario.gps.test.export;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.ActivityBean;
import com.soldario.gps.test.db.beans.DetailBean;
import com.soldario.gps.test.db.beans.PointBean;
import com.soldario.gps.test.db.dao.DaoActivities;
import com.soldario.gps.test.db.dao.DaoDetails;
import com.soldario.gps.test.db.dao.DaoPoints;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.xml.Xml;

import java.io.File;
import java.io.FileWriter;

public class GPXFileWriter extends ExportFileWriter {

	// CONSTANTS
	private final static String NAMESPACE = "http://www.topografix.com/GPX/1/1";

	/**
	 * Passed to startDocument, so the output is written without indentation.
	 */
	private final static boolean INDENT = false;


	// PUBLIC
	public GPXFileWriter( Context ctx, int type, long activityID ) {
		super( ctx, type, activityID );
	}


	/**
	 * Instance field set only for types 1 and 3, so other types keep any earlier suffix on the
	 * same instance.
	 */
	String fileSuffix = "";

	// GPX 1.1
	public void writeFile(String pathStr, String filenameStr, String suffixStr ) throws Exception {
		Cursor curPoi = null;
		Cursor cur = null;
		SQLiteDatabase db = null;
		FileWriter file = null;

		int MAXN = 999999999;
		int maxminLatitudine = MAXN;
		int maxminLongitudine = MAXN;
		int maxmaxLatitudine = -MAXN;
		int maxmaxLongitudine = -MAXN;

		try {
			Xml xml = new Xml();

			DaoActivities activitiesDao = new DaoActivities( context );
			DaoDetails detailsDao = new DaoDetails( context );
			DaoPoints poisDao = new DaoPoints( context );

			db = new MyDatabase( context ).getDb();

			// the file name tells what it holds
			if( type == 1 ) {
				// Type 1 names the file filenameStr + "waypoints" + suffixStr.
				fileSuffix = "waypoints";
			}
			if( type == 3 ) {
				// Path separators in the title become '_', so the title stays a single file name.
				fileSuffix = "_" + activitiesDao.getById( activityID ).getTitle().replace( File.separatorChar, '_' );
			}
			file = new FileWriter( pathStr + filenameStr + fileSuffix + suffixStr );

			xml.startDocument( "UTF-8", INDENT );

			xml.startTag( null, "gpx" );
			xml.attribute( null, "version", "1.1" ); 	// GPX 1.1
			xml.attribute( null, "creator", "SoldaRio GPS Test v. " + UnitFormat.appVersionName( context ) );
			xml.namespace( NAMESPACE );						// GPX 1.1
			xml.prefix( "topografix", "http://www.topografix.com/GPX/Private/TopoGrafix/0/1" );
			xml.prefix( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
			xml.attribute( "xsi", "schemaLocation", 
					"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd " + 
					"http://www.topografix.com/GPX/Private/TopoGrafix/0/1 http://www.topografix.com/GPX/Private/TopoGrafix/0/1/topografix.xsd" );
			// The gpx start tag with its namespace and schema attributes is flushed first; it is
			// closed only after all points.
			file.write( xml.toString() );
			xml.resetString();
			
			// Waypoint
			if( type == 1 ) {
				curPoi = poisDao.getAllCursor();
				int totPoi = curPoi.getCount();
				// The bounds are gathered while each wpt is written, so the bounds element can
				// only follow the waypoints.
				for( int i = 0; i < totPoi; i++ ) {
					curPoi.moveToPosition( i );
					PointBean poi = poisDao.getBean( curPoi );
					
					if( maxminLatitudine > poi.getLatitudeE6() ) {
						maxminLatitudine = poi.getLatitudeE6();
					}
					if( maxminLongitudine > poi.getLongitudeE6() ) {
						maxminLongitudine = poi.getLongitudeE6();
					}
					if( maxmaxLatitudine < poi.getLatitudeE6() ) {
						maxmaxLatitudine = poi.getLatitudeE6();
					}
					if( maxmaxLongitudine < poi.getLongitudeE6() ) {
						maxmaxLongitudine = poi.getLongitudeE6();
					}

					xml.startTag(null, "wpt");
					xml.attribute(null, "lat", "" + poi.getLatitudeE6() / 1E6);
					xml.attribute(null, "lon", "" + poi.getLongitudeE6() / 1E6);
					xml.tag("sym", "Circle");
					xml.tagCData( "name", poi.getTitle() );
					// desc is written only for non-empty notes; name is always written.
					if( poi.getNotes() != null && poi.getNotes().length() > 0 ) {
						xml.tagCData("desc", poi.getNotes());
					}
					xml.endTag(null, "wpt");
					file.write( xml.toString() );
					xml.resetString();

					// progress bar
					sendProgress( 1 );
				}
				curPoi.close();
				
				xml.startTag( null, "bounds" );
				// 45123456 becomes "45.123456". With no points the start values remain, giving for
				// example minlat 999.999999.
				xml.attribute( null, "minlat", "" + maxminLatitudine / 1E6 );
				xml.attribute( null, "minlon", "" + maxminLongitudine / 1E6 );
				xml.attribute( null, "maxlat", "" + maxmaxLatitudine / 1E6 );
				xml.attribute( null, "maxlon", "" + maxmaxLongitudine / 1E6 );
				xml.endTag( null, "bounds" );
				file.write( xml.toString() );
				xml.resetString();

			}

			// PERCORSI
			if( type == 3 ) {
				ActivityBean activityBean = activitiesDao.getById( activityID );
				if( activityBean.getNumPoints() > 0 ) {
					xml.startTag( null, "trk" );
					xml.tagCData( "name", activityBean.getTitle() );
					xml.tag( "number", "" + activityBean.getId(), false);
	
					// segmenti (uno nomrmale e uno quando cambia lo stato dei dati
					xml.startTag( null, "trkseg" );
					file.write( xml.toString() );
					xml.resetString();
	
					cur = detailsDao.getAllCursor( activityBean.getId() );
					int tot = cur.getCount();
					// Starts at 1, so a first point whose gpsStatus is not 1 already opens a new
					// segment.
					int oldstato = 1;
					Integer firstAltitudineGPS = null;
					Integer firstAltitudinePS = null;
					// The first row with a valid GPS altitude (above -9999) sets the offset that
					// is added to every pressure reading.
					if( activityBean.getHasPressureSensor() ) {
						for( int i = 0; i < tot; i++ ) {
							cur.moveToPosition( i );
							DetailBean detailBean = detailsDao.getBean( cur );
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
							// For example, GPS 1000 and pressure 980 at the anchor, with pressure
							// 1005 now, give 1025, written as ele 102.5.
							altitudine = firstAltitudineGPS - firstAltitudinePS + detailBean.getAltitudePsE1();
						} else {
							if( detailBean.getAltitudeGpsE1() > -9999 ) {
								altitudine = detailBean.getAltitudeGpsE1();
							}
						}
						// The stored time is multiplied by 1000 with a long literal, so the
						// product is a long and doesn't overflow int.
						String data = UnitFormat.formatIsoDateTime( detailBean.getTime() * 1000L );
	
						xml.startTag( null, "trkpt" );
						xml.attribute( null, "lat", "" + detailBean.getLatitudeE6() / 1E6 );
						xml.attribute( null, "lon", "" + detailBean.getLongitudeE6() / 1E6 );
						// Time and elevation are optional: time is written only when formatting
						// returned a value, and ele only when an altitude was found.
						if( data != null ) {
							xml.tag( "time", data + "" );
						}
						if( altitudine != null ) {
							xml.tag( "ele", "" + (altitudine / 10.0) );
						}
						// chiusura tag
						xml.endTag( null, "trkpt" );
	
						// check se si deve cambiare segmento
						if( detailBean.getType() != null && detailBean.getType().equals( "P" ) && i < tot - 1 ) {
							xml.endTag( null, "trkseg" );
							xml.startTag( null, "trkseg" );
						} else if( oldstato != detailBean.getGpsStatus() ) {
							oldstato = detailBean.getGpsStatus();
		
							xml.endTag( null, "trkseg" );
							xml.startTag( null, "trkseg" );
		
							xml.startTag( null, "trkpt" );
							xml.attribute( null, "lat", "" + detailBean.getLatitudeE6() / 1E6 );
							xml.attribute( null, "lon", "" + detailBean.getLongitudeE6() / 1E6 );
							if( data != null ) {
								xml.tag( "time", data + "" );
							}
							if( altitudine != null ) {
								xml.tag( "ele", "" + (altitudine / 10.0) );
							}
							xml.endTag( null, "trkpt" );
						}
	
						file.write( xml.toString() );
						xml.resetString();
						// progress bar
						sendProgress( 1 );
					}
					// The cursor is closed before the still-open trkseg and trk are ended and
					// flushed.
					cur.close();
					// segmento
					xml.endTag( null, "trkseg" );
					xml.endTag( null, "trk" );
					file.write( xml.toString() );
					xml.resetString();
				}
			}

			xml.endTag( null, "gpx" );
			// The remaining closing text is written in one last chunk, then flushed and closed.
			xml.endDocument();

			file.write( xml.toString() );
			file.flush();
			file.close();

		} catch( Exception e ) {
			// Failure sends -9; the finally block still sends -2, so a listener always receives -2
			// last.
			e.printStackTrace();
			// progress bar
			sendProgress( -9 );
		} finally {
			// Each cursor is closed only if it was opened and not already closed on the success
			// path.
			if( curPoi != null && ! curPoi.isClosed() ) {
				curPoi.close();
			}
			if( cur != null && ! cur.isClosed() ) {
				cur.close();
			}

			closeDb( db );
			if( file != null ) {
				file.close();
			}
			// progress bar
			sendProgress( -2 );
		}
	}


	
	// STATIC
	private static void closeDb( SQLiteDatabase db ) {
		// The null check covers a failure before the database was opened.
		if( db != null ) {
			db.close();
		}
	}

}
