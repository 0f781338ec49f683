/*
 * Loads, on a background thread, every stored point whose speech value is 1 and hands the list to
 * the caller's Handler. doInBackground opens the database, walks the DAO cursor row by row and
 * filters the beans. onPostExecute then runs on the UI thread and puts the result in a Message's
 * obj. On any failure the message carries null instead of a list, so the Handler has to expect
 * null.
 */
package com.soldario.gps.proximity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.soldario.gps.test.db.MyDatabase;
import com.soldario.gps.test.db.beans.PointBean;
import com.soldario.gps.test.db.dao.DaoPoints;

import java.util.ArrayList;
import java.util.List;

public class ProximityWaypoints extends AsyncTask<Void,Void,List<PointBean>> {

	// FIELDS ///////////////////////////////////////////////////////////////////////////////////////

	private Context mContext;
	private Handler mHandler;
	private DaoPoints   daoPoints;
	private List<PointBean> list;


	// PUBLIC INTERFACE /////////////////////////////////////////////////////////////////////////////

	public ProximityWaypoints(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}


	// OVERRIDE /////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected List<PointBean> doInBackground(Void... params) {
		list = new ArrayList<PointBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			// daoPoints is created inside openDb, so that call has to come first.
			cursor = daoPoints.getAllCursor();
			int totalCount = cursor.getCount();
			for(int i=0;i<totalCount;i++) {
				cursor.moveToPosition(i);
				PointBean bean = daoPoints.getBean(cursor);
				if(bean.getSpeech().intValue()==1) {
					list.add(bean);
				}
			}
			// Each resource is nulled right after closing, so the finally block closes only what
			// an exception left open.
			cursor.close();
			cursor = null;
			db.close();
			db = null;
		}
		catch(Exception e) {
			e.printStackTrace();
			// Null, not an empty list, tells the Handler the load failed; an empty list means no
			// point has speech set to 1.
			list = null;
		}
		finally {
			if(cursor!=null) {
				cursor.close();
			}
			if(db!=null) {
				db.close();
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<PointBean> result) {
		super.onPostExecute(list);
		Message msg = new Message();
		msg.obj = result;
		mHandler.sendMessage(msg);
	}


	// PRIVATE INTERFACE ////////////////////////////////////////////////////////////////////////////

	private SQLiteDatabase openDb() throws Exception {
		if(mContext==null) {
			throw new Exception("no context assigned");
		}
		if(daoPoints==null) {
			daoPoints = new DaoPoints(mContext);
		}
		return new MyDatabase(mContext).getDb();
	}
}
