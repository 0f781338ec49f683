/*
 * Offers export of either the stored waypoints or one recorded activity. onCreate reads the TYPE
 * extra: 3 selects a single activity whose id comes from ACTIVITY_ID, and any other value selects
 * waypoints, which decides the layout and intro text. It binds the views, routes the export,
 * cancel and ok buttons to ExportButtonListener, then checks external storage and the stored data
 * counts and shows the result through showExportState. finishWithResult ends the screen with
 * RESULT_OK.
 */
package com.soldario.gps.test.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldario.gps.test.database.dao.ActivityDao;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.ExportService;

/**
 * Let users export their data into different formats.
 */
public class ExportActivity extends GpsServiceActivity
{
	private ScrollView scrollView;
	private TextView exportText;
	private TextView folderText;
	TextView messageText;
	RadioGroup formatGroup;
	Button exportButton;
	Button cancelButton;
	private Button okButton;
	/**
	 * Defaults to 1 when the TYPE extra is missing, which selects waypoints mode.
	 */
	int exportType;
	private boolean waypointsMode;
	boolean gpxSelected = false;
	boolean kmlSelected = false;
	boolean dxfSelected = false;
	/**
	 * Holds the waypoint row count, not a status code.
	 */
	private int waypointStatus = 0;
	/**
	 * Holds the total point count reported by ActivityDao.totalPoints.
	 */
	private int activityStatus = 0;
	/**
	 * Stays -1 unless TYPE is 3, and also when TYPE is 3 but the ACTIVITY_ID extra is missing.
	 */
	long activityId = -1;
	View.OnClickListener clickListener = new ExportButtonListener(this);
	
	/**
	 * Code 0 shows the export button and hides the message. Codes 1 to 4 hide the export button
	 * and show a red error message. Code -1 swaps export and cancel for OK, shows a green
	 * completion message and scrolls to the bottom so it is visible. Any other value changes
	 * nothing.
	 */
	private void showExportState(int state)
	{
		switch (state)
		{
		case 0:
		{
			exportButton.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			break;
		}
		case 1:
		{
			exportButton.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setTextColor(Color.RED);
			messageText.setText(R.string.export_error_sd_readonly);
			break;
		}
		case 2:
		{
			exportButton.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setTextColor(Color.RED);
			messageText.setText(R.string.export_error_sd_not_avail);
			break;
		}
		case 3:
		{
			exportButton.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setTextColor(Color.RED);
			messageText.setText(R.string.export_error_data);
			break;
		}
		case 4:
		{
			exportButton.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setTextColor(Color.RED);
			messageText.setText(R.string.export_error);
			break;
		}
		case -1:
		{
			exportButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setTextColor(Color.GREEN);
			messageText.setText(R.string.export_completed);
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			break;
		}
		}
	}
	
	final void finishWithResult()
	{
		// Clears the inherited stopServiceOnExit and showing flags before finishing.
		setResult(Activity.RESULT_OK);
		stopServiceOnExit = false;
		showing = false;
		finish();
	}
	

	/**
	 * Maps the external storage state: mounted gives 0, mounted read-only gives 1, and any other
	 * state gives 2.
	 */
	private int getStorageState()
	{
		int status = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) // Storage is ready
		{
			status = 0;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) // Not writable
		{
			status = 1;
		}
		else
		// Missing
		{
			status = 2;
		}
		return status;
	}

	private int countWaypoints()
	{
		// Opens a DAO just for the count and closes it before returning.
		final PointDao db = new PointDao(this);
		int count = db.count();
		db.close();
		return count;
	}

	private int countActivities()
	{
		final ActivityDao db = new ActivityDao(this);
		// Returns the total number of points rather than the number of activities; onCreate only
		// compares it with 0.
		int pointCount = db.totalPoints();
		db.close();
		return pointCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		waypointsMode = false;
		exportType = getIntent().getIntExtra("TYPE", 1);
				
		if (exportType == 3)
		{
			activityId = getIntent().getLongExtra("ACTIVITY_ID", -1);
		}
		else
		{
			waypointsMode = true;
		}
		
		if (waypointsMode)
		{
			setContentView(R.layout.export_waypoints);			
		}
		else
		{
			setContentView(R.layout.export_activity);
		}
		
		formatGroup = (RadioGroup) findViewById(R.id.exportFormat);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		exportText = (TextView) findViewById(R.id.tvExportText);
		folderText = (TextView) findViewById(R.id.tvExportFolder);
		messageText = (TextView) findViewById(R.id.tvMessage);
		exportButton = (Button) findViewById(R.id.buttonExport);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		okButton = (Button) findViewById(R.id.buttonOk);
		messageText.setVisibility(View.GONE);

		String waypointsText = getString(R.string.export_waypoints);
		String activityText = getString(R.string.export_activity);
		String exportFolderText = getString(R.string.export_folder);
		
		exportText.setText(Html.fromHtml(waypointsMode ? waypointsText : activityText));
		// Replaces the literal "%1" placeholder with the export directory, then renders the result
		// as HTML.
		folderText.setText(Html.fromHtml(exportFolderText.replace("%1", ExportService.exportDirectory)));
		
		exportButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		int storageState = getStorageState();

		// Data is counted only when storage is writable. Code 3 needs both counts to be 0, so in
		// activity mode existing waypoints alone are enough to avoid the no-data state.
		if (storageState == 0)
		{
			waypointStatus = countWaypoints();
			activityStatus = countActivities();

			if (waypointStatus == 0 && activityStatus == 0)
			{
				storageState = 3; // No data
			}
		}
		showExportState(storageState);
	}
}
