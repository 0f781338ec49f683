/*
 * Builds list rows for Activity2 items and reports row taps to a RowSelectListener. getView fills
 * a recycled or newly inflated row through an ActivityRowHolder kept in the row's tag, and stores
 * the row position in the title view's tag. The click listeners pass the row back to
 * notifySelected, which reads that position. Two activity ids, read from default preferences at
 * construction, decide which row is drawn as the external trace and which as the recording one,
 * and the recording row gets no click handlers.
 */
package com.soldario.gps.test.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldario.gps.test.model.Activity2;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.widget.TextViewFont;

import java.util.ArrayList;

public class ActivityListAdapter extends ArrayAdapter<Activity2> {
	

	/**
	 * The hosting activity supplies the layout inflater; the context below is the application
	 * context, used for resources and preferences.
	 */
	private final Activity activity;
	private final Context context;
	private final ArrayList<Activity2> activities;
	private LayoutInflater inflater;
	private SharedPreferences prefs;
	protected RowSelectListener selectListener;
	/**
	 * Both ids are read only in the constructor, so a later change to these preferences shows only
	 * in a newly built adapter; -1 is the value used when no id is stored.
	 */
	private long externalActivityId;
	private long recordingActivityId;
	private int externalColor;
	private int recordingColor;
	
	
	public ActivityListAdapter(Activity activity, ArrayList<Activity2> activities) {
		super(activity, R.layout.row_activities, activities);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.activities = activities;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		externalColor = context.getResources().getColor(R.color.pathExternal);
		recordingColor = context.getResources().getColor(R.color.pathRecording);
		externalActivityId = prefs.getLong("external_activity_id", -1L);
		recordingActivityId = prefs.getLong("recording_activity_id", -1L);
	}
	
	/**
	 * Notify listener that this item's row was selected
	 * @param view the view that was selected
	 */
	void notifySelected(View view) {
		// Expects a row built by getView: its tag is the holder, and the holder's title tag holds
		// the Integer position. With no listener set, the selection is dropped.
		int index = (Integer) ((ActivityRowHolder) view.getTag()).titleView.getTag();
		if (selectListener != null) selectListener.onRowSelected(index);
	}
	
	public void setSelectListener(RowSelectListener listener) {
		this.selectListener = listener;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Get the data item
		Activity2 activity = activities.get(position);
		prefs.getString("coordinates_units_preference", "DM");
		
		// Check if an existing view is being reused, otherwise inflate the view
		ActivityRowHolder holder;
		// A null convertView means a new row is inflated and its child views are looked up once
		// into the holder; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			inflater = this.activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_activities, null);
			holder = new ActivityRowHolder();
			
			holder.dateView = (TextView) convertView.findViewById(R.id.tvDatetime);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.notesView = (TextView) convertView.findViewById(R.id.tvNotes);
			holder.elapsedView = (TextView) convertView.findViewById(R.id.tvElapstime);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.unitView = (TextView) convertView.findViewById(R.id.umDistance);
			holder.flagView = (TextViewFont) convertView.findViewById(R.id.flag);
			holder.pathColorView = (ViewGroup) convertView.findViewById(R.id.pathColor);
			holder.dataLayout = (ViewGroup) convertView.findViewById(R.id.lyData);
			holder.recordingLayout = (ViewGroup) convertView.findViewById(R.id.lyRecording);
			convertView.setTag(holder);

		} else {
			
			// Get the view holder from the View
			holder = (ActivityRowHolder)convertView.getTag();
			
		}
		
		// Calculate time from seconds
		long time = activity.getTotalTime()*1000L;
		// Total time is kept in seconds. When it is zero, the duration falls back to end minus
		// start: start 1000 and end 1600 give 600 s, which becomes 600000 ms.
		if (time == 0) time = (activity.getEndTime() - activity.getStartTime())*1000L;
		
		// Fill in data
		holder.dateView.setText("");
		// The date is cleared first so a recycled row does not keep the previous activity's date
		// when this one has no start time.
		if (activity.getStartTime() != null) {
			holder.dateView.setText(UnitFormat.formatTimestamp(activity.getStartTime().longValue()*1000L));
		}
		holder.titleView.setText(activity.getTitle());
		holder.notesView.setText(activity.getNotes());
		holder.elapsedView.setText(UnitFormat.formatElapsedTime(context, time));
		// Distance is stored times ten, so a stored 12345 is passed on as 1234.5.
		holder.distanceView.setText(UnitFormat.formatDistance(context, activity.getDistanceE1()/10f));
		holder.unitView.setText(UnitFormat.distanceUnit(context, activity.getDistanceE1()/10f));
		holder.notesView.setVisibility(UnitFormat.orEmpty(activity.getNotes()).equals("") ? View.GONE : View.VISIBLE);
		
		// The external id is tested first, so if both ids name the same activity the row is drawn
		// as external. Every branch sets all four views, so a recycled row loses its earlier
		// state.
		if (activity.getId().longValue() == externalActivityId) {
			// Set the color of the external trace
			holder.dataLayout.setVisibility(View.VISIBLE);
			holder.recordingLayout.setVisibility(View.GONE);
			holder.flagView.setVisibility(View.VISIBLE);
			holder.flagView.setTextColor(activity.getColor());
			holder.flagView.stopBlinking();
			holder.pathColorView.setBackgroundColor(activity.getColor());
		} else if (activity.getId().longValue() == recordingActivityId) {
			// Set the color of the recording trace
			holder.dataLayout.setVisibility(View.GONE);
			holder.recordingLayout.setVisibility(View.VISIBLE);
			holder.flagView.setVisibility(View.VISIBLE);
			holder.flagView.setTextColor(recordingColor);
			// The recording row shows the recording color and a blinking flag in place of the data
			// block.
			holder.flagView.startBlinking();
			holder.pathColorView.setBackgroundColor(recordingColor);
		} else {
			// Set the color of any other trace
			holder.dataLayout.setVisibility(View.VISIBLE);
			holder.recordingLayout.setVisibility(View.GONE);
			holder.flagView.setVisibility(View.GONE);
			holder.flagView.stopBlinking();
			holder.pathColorView.setBackgroundColor(activity.getColor());
		}
		
		// Remember the row position for the click listeners
		holder.titleView.setTag(Integer.valueOf(position));
		// The recording activity gets no click listeners
		if (activity.getId().longValue() != recordingActivityId) {
			convertView.setOnLongClickListener(new ActivityLongClickListener(this));
			convertView.setOnClickListener(new ActivityClickListener(this));
		} else {
			// Listeners are cleared explicitly because a recycled row may still carry those set
			// for an earlier, clickable activity.
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(null);
		}
		
		// Return the completed view to render on screen
		return convertView;
	}

}
