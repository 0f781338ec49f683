/*
 * Holds the shared inputs of an export: an Android context, an integer export type and an activity
 * ID. Subclasses produce the output in writeFile and report progress through an optional listener.
 */
package com.soldario.gps.test.export;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * Base class for export file writers
 */
public abstract class ExportFileWriter {
	public interface OnProgressListener {
		void onProgress(int progress);
	}

	@SuppressLint("SimpleDateFormat") 
	protected static final SimpleDateFormat POINT_DATE_FORMATTER=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	protected Context context;
	protected int type;
	protected long activityID;
	protected OnProgressListener onProgressListener;

	/**
	 * Constructor
	 * @param ctx
	 * @param type
	 * @param activityID
	 */
	public ExportFileWriter(Context ctx, int type, long activityID) {
		this.context=ctx;
		this.type=type;
		this.activityID=activityID;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/**
	 * Calls are dropped while no listener is set. Subclasses also pass negative codes here, not
	 * only per-step counts.
	 */
	protected void sendProgress(int progress) {
		if (onProgressListener!=null) {
			onProgressListener.onProgress(progress);
		}
	}

	public abstract void writeFile(String path, String title, String fileExt) throws Exception;
}
