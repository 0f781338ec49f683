/*
 * Writes activity data from the app's database as a KML document. writeFile opens the DAOs and the
 * database and names the output file. It then builds XML in an in-memory buffer, appending the
 * buffer's text to the file and clearing it after each block. The blocks are a header with colour
 * styles, then either waypoints for type 1 or one activity's track for type 3, then the closing
 * tags. Progress goes to the listener as one call per point, -9 on a caught failure and -2 at the
 * end.
 */
package com.soldario.gps.test.export;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.gps.test.common.Prefs;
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

public class KMLFileWriter extends ExportFileWriter {
	private static final boolean INDENT=false;	
	private static final String NAMESPACE="http://www.opengis.net/kml/2.2";

	/**
	 * Placed between the caller's title and the extension. It stays empty for types other than 1
	 * and 3, so the file is then named from path, title and extension alone.
	 */
	String fileSuffix="";
	
	public KMLFileWriter(Context ctx, int type, long activityID) {
		super(ctx, type, activityID);
	}
	
	@Override
	public void writeFile(String path, String title, String fileExt) throws Exception {
		FileWriter fw = null;
		Xml xml = new Xml();
		Cursor csr1=null;
		Cursor csr2=null;
		DaoActivities daoA = null;
		DaoDetails daoD = null;
		DaoPoints daoP = null;
		MyDatabase myDb = null;
		SQLiteDatabase db = null;
		
		try {
			daoA = new DaoActivities(context);
			daoD = new DaoDetails(context);
			daoP = new DaoPoints(context);
			myDb = new MyDatabase(context);
			db = myDb.getDb();
			//The file name tells what it holds
			if (type==1)
				this.fileSuffix="waypoints";
			// Separators in the activity title become underscores so the title cannot add a
			// subdirectory. Example: title "export", activity titled "run/1" and extension ".kml"
			// give "export_run_1.kml".
			if (type==3)
				this.fileSuffix = "_" + daoA.getById(activityID).getTitle().replace(File.separatorChar, '_');
			fw = new FileWriter(path + title + fileSuffix + fileExt);

			//Header
			xml.startDocument("UTF-8", INDENT);
			xml.startTag(null, "kml");

			xml.namespace(NAMESPACE);
			xml.startTag(null, "Document");
			
			//Write Styles
			for (int i = 0; i < Prefs.oldColors.length; i++) {
				String rgb=UnitFormat.toArgbHex(Prefs.oldColors[i]);
				xml.startTag(null, "Style");
				xml.attribute(null, "id", "c" + rgb);
				xml.startTag(null, "IconStyle");
				xml.tag("color", rgb);
				xml.endTag(null, "IconStyle");
				xml.endTag(null, "Style");
			}
			// Writing and resetting the buffer after each block makes the file grow in pieces
			// instead of holding the whole document as one string.
			fw.write(xml.toString());
			xml.resetString();
			
			//WAYPOINTS
			if (type==1) {
				xml.startTag(null, "Folder");
				xml.tag("name", "SoldaRio GPS Test");
			
				fw.write(xml.toString());
				xml.resetString();
	
				csr1=daoP.getAllCursor();
				csr1.getCount();
				for (int i=0; i < csr1.getCount(); i++) {
					csr1.moveToPosition(i);
					PointBean bean = daoP.getBean(csr1);
					xml.startTag(null, "Placemark");
					xml.tagCData("name", bean.getTitle());
					if (bean.getNotes()!=null && bean.getNotes().length() > 0) {
						xml.tagCData("description", bean.getNotes());
					}

					String rgb=UnitFormat.toArgbHex(bean.getMarkerColor());
					xml.tag("styleUrl", "#c" + rgb);
					xml.startTag(null, "Point");
					// KML lists longitude before latitude. Stored values are degrees times a
					// million, so a longitudeE6 of -46123456 becomes -46.123456.
					xml.tag("coordinates", ((double)bean.getLongitudeE6()/1e6) + "," + ((double)bean.getLatitudeE6()/1e6));
					xml.endTag(null, "Point");
					xml.endTag(null, "Placemark");
					fw.write(xml.toString());
					xml.resetString();
					sendProgress(1);
				}
				csr1.close();
				
				xml.endTag(null, "Folder");
				fw.write(xml.toString());
				xml.resetString();
			}
			
			// PATHS
			if (type==3) {
				xml.startTag(null, "Style");
				xml.attribute(null, "id", "transPurpleLineGreenPoly");
				xml.startTag(null, "LineStyle");
				xml.tag("color", "7fff00ff"); //KML colors are aabbggrr
				xml.tag("width", "4");
				xml.endTag(null, "LineStyle");
				xml.startTag(null, "PolyStyle");
				xml.tag("color", "7f00ff00");
				xml.endTag(null, "PolyStyle");
				xml.endTag(null, "Style");

				xml.startTag(null, "Folder");
				xml.tag("name", "Paths");
				xml.tag("visibility", "0");
				xml.tag("description", "SoldaRio GPS Test export paths");

				fw.write(xml.toString());
				xml.resetString();

				ActivityBean beanA = daoA.getById(activityID);

				//Only activities with recorded points get a path
				if (beanA.getNumPoints() > 0) {
					//--- Start Placemark
					xml.startTag(null, "Placemark");
					xml.tag("name", beanA.getId() + "");
					xml.tag("visibility", "0");
					xml.tag("description", UnitFormat.orEmpty(beanA.getNotes()));
					xml.tag("styleUrl", "#transPurpleLineGreenPoly");
					
					//Read all the points --- 
					csr2 = daoD.getAllCursor(beanA.getId());
					int recs = csr2.getCount();
					
					//First, get first point to set LookAt...
					csr2.moveToPosition(0);
					// The view is centred on the track's first recorded point.
					DetailBean bean = daoD.getBean(csr2);
					xml.startTag(null, "LookAt");
					xml.tag("longitude", ((double) bean.getLongitudeE6()/1e6) + "");
					xml.tag("latitude", ((double) bean.getLatitudeE6()/1e6) + "");
					xml.tag("altitude", "0");
					xml.endTag(null, "LookAt");
					
					xml.startTag(null, "LineString");
					xml.tag("tessellate", "0"); //0 or 1 (1=follow terrain)
					xml.tag("altitudeMode", "clampToGround");
					
					fw.write(xml.toString());
					xml.resetString();

					// Both stay null when the activity has no pressure sensor or no point passes
					// the GPS check. Every point then takes the per-point GPS branch below.
					Integer altGps=null;
					Integer altPs=null;
					
					if (beanA.getHasPressureSensor()) {
						//First point with a valid GPS altitude calibrates the pressure altitude
						for (int j=0; j < recs; j++) {
							csr2.moveToPosition(j);
							bean = daoD.getBean(csr2);
							if (bean.getAltitudeGpsE1() > -9999) {
								altGps=bean.getAltitudeGpsE1();
								altPs=bean.getAltitudePsE1();
								break;
							}
						}
					}

					String coordinates = "";
					for (int j=0; j < recs; j++) {
						csr2.moveToPosition(j);
						bean = daoD.getBean(csr2);
						Integer alt=null;
						// Pressure altitude is shifted by the GPS-minus-pressure difference at the
						// calibration point. Example: altGps 1200, altPs 1150 and this point's
						// pressure 1180 give alt 1230, written as 123.0 because altitudes are
						// stored in tenths.
						if (beanA.getHasPressureSensor() && altGps!=null) {
							alt=altGps-altPs+bean.getAltitudePsE1();
						} else {
							if (bean.getAltitudeGpsE1() > -9999)
								alt=bean.getAltitudeGpsE1();
						}
						
						coordinates += ((double)bean.getLongitudeE6()/1e6) + ",";
						coordinates += ((double)bean.getLatitudeE6()/1e6);
						// A point without a usable altitude is written as longitude,latitude only,
						// so tuples in one line may have two or three values.
						if (alt!=null)
							coordinates += "," + ((double)alt/10.0);
						coordinates += "\n";
						sendProgress(1);
						
						// Writes and clears the XML buffer at j = 20, 40 and so on. The coordinate
						// text itself stays in the string and reaches the buffer only after the
						// loop.
						if (j>0 && j % 20 == 0) {
							fw.write(xml.toString());
							xml.resetString();
						}
					}
					csr2.close();
					
					//Write the line...
					xml.tag("coordinates", coordinates, false);
					//---end line
					xml.endTag(null, "LineString");
					//--- end Placemark
					xml.endTag(null, "Placemark");
				}

				//--- End Folder
				xml.endTag(null, "Folder");
				fw.write(xml.toString());
				xml.resetString();
			}
			
			xml.endTag(null, "Document");
			xml.endTag(null, "kml");
			xml.endDocument();
			
			fw.write(xml.toString());
			fw.flush();
			fw.close();
		} catch(Exception e) {
			e.printStackTrace();
			sendProgress(-9);
		} finally {
			// Closes cursors left open when an exception interrupts a loop. The isClosed check
			// skips those already closed on the normal path.
			if (csr1!=null && !csr1.isClosed())
				csr1.close();
			if (csr2!=null && !csr2.isClosed())
				csr2.close();

			// The database handle is closed on every call, whether or not the export succeeded.
			closeDb(db);
			if (fw!=null)
				fw.close();
		}

		// Reached after success and after a caught exception alike, so on failure the listener
		// receives -9 followed by -2.
		sendProgress(-2);
	}

	/**
	 * db is null when the failure happened before getDb returned.
	 */
	private static void closeDb(SQLiteDatabase db) {
		if (db!=null)
			db.close();
	}
}
