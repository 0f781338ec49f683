/*
 * Runs each export request on the IntentService worker. It first shows a progress notification
 * that cannot be cleared. It then reads the export type, activity id and format from the intent
 * extras, and builds a timestamped file name and a directory on external storage. Next it counts
 * points or activity tracks into totalCount, resets the progress, and hands itself to a new
 * ExportThread. The progress fields and directory and fileName are package-visible, so
 * ExportThread and ExportProgressListener, both built with this service, can reach them.
 * updateNotification turns progress into the notification: 0 to 100 shows a yellow bar with a
 * percentage, -1 the writing state, -2 completion and -9 an error. exportFile picks a GPX, KML or
 * DXF writer by format index.
 */
package com.soldario.gps.test.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.soldario.gps.test.database.DatabaseHelper;
import com.soldario.gps.test.database.dao.DetailDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.export.DXFFileWriter;
import com.soldario.gps.test.export.GPXFileWriter;
import com.soldario.gps.test.export.KMLFileWriter;
import com.soldario.gps.test.export.ExportFileWriter.OnProgressListener;
import com.soldario.gps.test.free.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 
 * Exports a file in a background Service.
 * Therefore an Activity waiting for the result will not block.
 */
public class ExportService extends IntentService {

	/**
	 * Static, so ids keep increasing across requests within one process (1001, 1002, ...) and
	 * concurrent exports never share a notification.
	 */
	private static int notificationCounter = 1000;
	
	/** Export folder relative to base directory */
	public final static String exportDirectory = File.separator + "SoldaRio" + File.separator + "export";
    /**
     * Indexed by format: 0 gives ".gpx", 1 ".kml", 2 ".dxf".
     */
    public static final String []extensions = new String []{".gpx", ".kml", ".dxf"}; 

	/**
	 * 1 counts points and 3 counts an activity's tracks; for any other value both counts are 0.
	 */
	int type = 1;
	int format = 0;
	/**
	 * Reset to -1 by readParameters on every request, because one service instance handles all
	 * queued intents.
	 */
	long activityId = -1;

	/** Notification manager for background status. */
	NotificationManager notificationManager;
	/** Used for background status */
	private int notificationId;

	// Background (Notification) Progress information
	private int pointCount = 0;
	private int activityCount = 0;
	/**
	 * Only one summand can be non-zero: countPoints counts only for type 1 and countActivities
	 * only for type 3.
	 */
	int totalCount = 0;
	int exportedCount = 0;
	/**
	 * Holds either a percentage from 0 to 100 or the state codes -1, -2 and -9 that
	 * updateNotification checks.
	 */
	int progress = 0;
	boolean stopped = false;
	Notification notification;

	String directory;
	String fileName;
	
	public ExportService() {
		super("ExportService");
	}  
	
	/**
	 * Created with the field initializer, so it exists before any request is handled and is bound
	 * to this service instance.
	 */
	OnProgressListener progressListener = new ExportProgressListener(this);

	private void readParameters(Intent intent) {
		// Read parameters
		type = intent.getIntExtra("TYPE", 1);
		// Point or activity id
		activityId = -1;
		// Only activity exports (type 3) read ACTIVITY_ID; other types keep -1.
		if(type == 3) {
			activityId = intent.getLongExtra("ACTIVITY_ID", -1);
		}
		// File format
		format = intent.getIntExtra("FORMAT", 0); // 0 = GPX, 1 = KML, 2 = DXF
	}
	
    /**
     * Export file 
     *
     * @param directory, existing directory where file should be written to
     * @param fileName, name of file
     * @param format, 0 = GPX, 1 = KML, 2 = DXF
     * @param pointType, type of points to export
     * @param activityId, activity to export
     * @param progressListener, receives the export progress
     * 
     * @return true if file saved successfully, else failure
     */
    final boolean exportFile(String directory, String fileName, int format, int pointType, long activityId, OnProgressListener  progressListener) {
        // Starts true and becomes false on any exception. A format outside 0 to 2 throws on the
        // extensions lookup inside the try, so it also returns false.
        boolean saved = true;
        try {
            String extension = extensions[format];
            
            // Just to be sure, create the path 
            new File(directory).mkdirs();

            // Each branch does the same thing with a different writer: build it for the
            // application context, attach the listener, and write directory + fileName +
            // extension.
            if(format == 0) {
                GPXFileWriter exporter = new GPXFileWriter(getApplicationContext(), pointType, activityId);
                exporter.setOnProgressListener(progressListener);
                exporter.writeFile(directory, fileName, extension);
            }
            else if(format == 1) {
                KMLFileWriter exporter = new KMLFileWriter(getApplicationContext(), pointType, activityId);
                exporter.setOnProgressListener(progressListener);
                exporter.writeFile(directory, fileName, extension);
            }
            else if(format == 2) {
                DXFFileWriter exporter = new DXFFileWriter(getApplicationContext(), pointType, activityId);
                exporter.setOnProgressListener(progressListener);
                exporter.writeFile(directory, fileName, extension);
            }
        }
        catch(Exception e) {
            saved = false;
        }
        return saved;
    }
    
	/**
	 * Returns 0 for any type but 1, and also when the DAO throws, because the exception is
	 * swallowed.
	 */
	private int countPoints() {
		int count = 0;
		if(type == 1) {
			try {
				// Open Database
				PointDao pointDao = new PointDao(this);
				count = pointDao.count();
				pointDao.close();
			}
			catch(Exception e) {}
		}
		return(count);
	}
	
	/**
	 * The cursor and database are closed in finally whether the query succeeds or not; any failure
	 * leaves count at 0.
	 */
	private int countActivities() {
		int count = 0;
        if(type == 3) {
			DetailDao detailDao = null;
			DatabaseHelper databaseHelper = null;
			SQLiteDatabase database = null;
			Cursor tracks = null;
			try {
				// Open database
				databaseHelper = new DatabaseHelper(getApplicationContext());
				database = databaseHelper.openWritableDatabase();
				detailDao = new DetailDao(this);
				tracks = detailDao.getByActivityId(activityId);
				
				count = tracks.getCount();
			}
			catch(Exception e) {
			}
			finally {
				if(tracks != null) {
					tracks.close();
				}
				if(database != null) {
					database.close();
				}
			}
		}
		return(count);
	}
    
	/**
	 * Update the progress bar on status line
	 */
	final void updateNotification() { 
		// Percentages outside 0 to 100 fall through to the state codes below, and any other value
		// leaves the notification unchanged.
		if(progress >= 0 && progress <= 100) {
			notification.contentView.setProgressBar(R.id.anim_progressBarYellow, 100, progress, false);
			notification.contentView.setTextViewText(R.id.progress_anim_percentage, progress + "%");
			notificationManager.notify(notificationId, notification);
		}
		else if(progress == -1) {
			notification.icon = R.drawable.ic_export_writing;
			notification.contentView.setImageViewResource(R.id.progress_anim_notify_image, R.drawable.ic_export_writing);
			notification.contentView.setTextViewText(R.id.progress_anim_title_text, getResources().getString(R.string.export_writing));
			notification.contentView.setProgressBar(R.id.anim_progressBarBlue, 100, 100, false);
			notification.contentView.setViewVisibility(R.id.anim_progressBarYellow, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarBlue, View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarGreen, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarRed, View.GONE);
			notificationManager.notify(notificationId, notification);
		}
		else if(progress == -2) {
			// Set the icon and text.
			notification.icon = R.drawable.ic_export_complete;
			notification.contentView.setImageViewResource(R.id.progress_anim_notify_image, R.drawable.ic_export_complete);
			notification.contentView.setTextViewText(R.id.progress_anim_title_text, getResources().getString(R.string.export_completed));
			notification.contentView.setProgressBar(R.id.anim_progressBarGreen, 100, 100, false);
			notification.contentView.setViewVisibility(R.id.anim_progressBarYellow, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarBlue, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarGreen, View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarRed, View.GONE);
			// Clearing FLAG_NO_CLEAR lets the user dismiss the finished notification; the error
			// branch does the same.
			notification.flags = notification.flags & (~Notification.FLAG_NO_CLEAR); 
			notificationManager.notify(notificationId, notification);
		}
		else if(progress == -9) {
			// Set the icon and text.
			notification.icon = R.drawable.ic_export_error;
			notification.contentView.setImageViewResource(R.id.progress_anim_notify_image, R.drawable.ic_export_error);
			notification.contentView.setTextViewText(R.id.progress_anim_title_text, getResources().getString(R.string.export_error));
			notification.contentView.setProgressBar(R.id.anim_progressBarGreen, 100, progress, false);
			notification.contentView.setViewVisibility(R.id.anim_progressBarYellow, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarBlue, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarGreen, View.GONE);
			notification.contentView.setViewVisibility(R.id.anim_progressBarRed, View.VISIBLE);
			notification.flags = notification.flags & (~Notification.FLAG_NO_CLEAR); 
			notificationManager.notify(notificationId, notification);
		}
	  }
	
	/**
	 * The pattern gives eight date digits, an underscore and six time digits in local time, so
	 * file names sort by start time to the second.
	 */
	@SuppressLint("SimpleDateFormat")
	public String timestamp() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
	    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");		
	    return(f.format(date));
    }
	
	/** 
	 * Shows the progress notification and starts the export in a new thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Allocate a new Notification id (for status bar)
		notificationCounter++;
		// Stored in the instance so updateNotification posts to the same status-bar entry later.
		notificationId = notificationCounter;
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		
		Intent ongoingIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ongoingIntent, 0);        
		RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_progress_animation); 
		expandedView.setImageViewResource(R.id.progress_anim_notify_image, R.drawable.ic_export_progress);
		expandedView.setTextViewText(R.id.progress_anim_title_text, getResources().getString(R.string.export_exporting));
		expandedView.setProgressBar(R.id.anim_progressBarYellow, 100, 0, false);
		expandedView.setTextViewText(R.id.progress_anim_percentage, "0%");
		expandedView.setViewVisibility(R.id.anim_progressBarYellow, View.VISIBLE);
		expandedView.setViewVisibility(R.id.anim_progressBarBlue, View.GONE);
		expandedView.setViewVisibility(R.id.anim_progressBarGreen, View.GONE);
		expandedView.setViewVisibility(R.id.anim_progressBarRed, View.GONE);
		
		notification.contentView = expandedView; 
		notification.contentIntent = contentIntent; 
		// Keeps the notification from being dismissed until updateNotification reaches -2 or -9.
		notification.flags |= Notification.FLAG_NO_CLEAR ;
		notification.icon = R.drawable.ic_export_progress;
		notification.iconLevel = 0;
		// Posted before the parameters are read and the counts are taken, so the status appears
		// while the database is being queried.
		notificationManager.notify(notificationId, notification);

		readParameters(intent);

	    fileName = "export_" + timestamp();

	    // Ends with a separator, so exportFile can append fileName directly.
	    directory = Environment.getExternalStorageDirectory() + exportDirectory + File.separator;
		
		pointCount = countPoints();
		activityCount = countActivities();

		totalCount = pointCount + activityCount;
		
		// Reset explicitly because the same instance serves every queued request.
		exportedCount = 0;
		progress = 0;

		// onHandleIntent returns right after start, so the export itself runs on ExportThread, not
		// on the IntentService worker.
		ExportThread exportThread = new ExportThread(this);
		exportThread.start();
	}

}
