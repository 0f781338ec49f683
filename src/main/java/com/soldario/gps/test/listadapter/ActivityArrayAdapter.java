/*
 * Binds a list of activity records to list rows, reusing row views through a holder of their child
 * views. Two IDs read from default shared preferences at construction mark the external activity
 * and the one being recorded. Each row's layout, colours and flag depend on which of the two it
 * matches. Clicks and long clicks on other rows go to an optional listener as the row's position,
 * found through a tag on the title view.
 */
package com.soldario.gps.test.listadapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldario.gps.test.db.beans.ActivityBean;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.utilities.Util;
import com.soldario.widget.TextViewFont;

import java.util.ArrayList;

public class ActivityArrayAdapter extends ArrayAdapter<ActivityBean> {
	private final Context context;
	private final Activity parentActivity;
	private final ArrayList<ActivityBean> list;
	protected OnItemClickListener onItemClickListener;
	private SharedPreferences mSharedPrefs;
	/**
	 * Read once in the constructor, defaulting to -1 when unset. Later preference changes are not
	 * seen until a new adapter is built.
	 */
	private long externalActivityID;
	private long recordingActivityID;
	private int externalStrokeColor;
	private int recordingStrokeColor;
	private LayoutInflater inflater;

	
	public ActivityArrayAdapter(Activity parentActivity, ArrayList<ActivityBean> list){
		super(parentActivity, R.layout.row_activities, list);
		this.parentActivity=parentActivity;
		// The application context serves resources and preferences, while the parent activity is
		// kept for its layout inflater.
		this.context = parentActivity.getApplicationContext();
		this.list = list;
		this.mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.externalStrokeColor = context.getResources().getColor(R.color.pathExternal);
		this.recordingStrokeColor = context.getResources().getColor(R.color.pathRecording);

		this.externalActivityID=mSharedPrefs.getLong("external_activity_id", -1L);
		this.recordingActivityID=mSharedPrefs.getLong("recording_activity_id", -1L);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ActivityBean bean = list.get(position);
		mSharedPrefs.getString("coordinates_units_preference", "DM"); 

		// ViewHolder pattern
		ViewHolder h = null;
		// A new row is inflated and its child views looked up once. Recycled rows recover them
		// from the view's tag instead.
		if (convertView == null) {
			inflater = parentActivity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_activities, null);
			
			h = new ViewHolder();
			h.dateTime=(TextView)convertView.findViewById(R.id.tvDatetime);
			h.title=(TextView)convertView.findViewById(R.id.tvTitle);
			h.notes=(TextView)convertView.findViewById(R.id.tvNotes);
			h.elapstime=(TextView)convertView.findViewById(R.id.tvElapstime);
			h.distance=(TextView)convertView.findViewById(R.id.tvDistance);
			h.umDistance=(TextView)convertView.findViewById(R.id.umDistance);
			h.flag=(TextViewFont)convertView.findViewById(R.id.flag);
			h.lyPathColor=(ViewGroup)convertView.findViewById(R.id.pathColor);
			h.lyData=(ViewGroup)convertView.findViewById(R.id.lyData);
			h.lyRecording=(ViewGroup)convertView.findViewById(R.id.lyRecording);

			convertView.setTag(h);
		} 
		else {
			h = (ViewHolder) convertView.getTag();
		}

		// Times are stored in seconds and converted to milliseconds. A stored total of zero falls
		// back to end minus start: start 1000 and end 1600 give 600000 ms.
		Long totalTime=bean.getTotalTime()*1000L;
		if (totalTime==0) {
			totalTime=(bean.getEndTime()-bean.getStartTime())*1000L;
		}
		
		h.dateTime.setText("");
		// Cleared first so a recycled row never shows the previous item's date when this item has
		// no start time.
		if (bean.getStartTime()!=null)
			h.dateTime.setText(Util.dateTime2String(bean.getStartTime()*1000L));

		h.title.setText(bean.getTitle());
		h.notes.setText(bean.getNotes());
		h.elapstime.setText(Util.formatElapstime(context, totalTime));
		// Distance is stored in tenths, so 12345 becomes 1234.5 before formatting.
		h.distance.setText(Util.formatDistance(context, (bean.getDistanceE1()/10f))); 
		h.umDistance.setText(Util.getDistanceUM(context, (bean.getDistanceE1()/10f))); 

		h.notes.setVisibility(Util.nvl(bean.getNotes()).equals("")?View.GONE:View.VISIBLE);
		
		// The external activity shows its data with the flag in its own colour. The recording
		// activity hides the data, shows the recording layout and blinks the flag in the recording
		// colour. Other rows hide the flag. Each branch sets every visibility and the path colour,
		// so recycled rows carry nothing over.
		if (bean.getId()==externalActivityID) {
			h.lyData.setVisibility(View.VISIBLE);
			h.lyRecording.setVisibility(View.GONE);
			h.flag.setVisibility(View.VISIBLE);
			h.flag.setTextColor(bean.getColor());

			h.lyPathColor.setBackgroundColor(bean.getColor());
		} else if (bean.getId()==recordingActivityID) {
			h.lyData.setVisibility(View.GONE);
			h.lyRecording.setVisibility(View.VISIBLE);
			h.flag.setVisibility(View.VISIBLE);
			h.flag.setTextColor(recordingStrokeColor);
			h.flag.blink();

			h.lyPathColor.setBackgroundColor(recordingStrokeColor);
		} else {
			h.lyData.setVisibility(View.VISIBLE);
			h.lyRecording.setVisibility(View.GONE);
			h.flag.setVisibility(View.GONE);
			h.lyPathColor.setBackgroundColor(bean.getColor());
		}
		
		// Stores the current position on the title, so the click handler reads the position the
		// row shows now rather than the one it had when first inflated.
		h.title.setTag(position);
		
		// The row being recorded takes no clicks. Listeners are cleared explicitly because a
		// recycled view may still carry those set for another row.
		if (bean.getId()!=recordingActivityID) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					doOnClick(v);
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doOnClick(v);
				}
			});
		} else {
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(null);
		}
		
		return convertView;
	}


	private void doOnClick(View v) {
		// v is the row view given to the listeners, and its tag is the holder set during
		// inflation.
		ViewHolder h = (ViewHolder) v.getTag();
		int pos = (Integer) h.title.getTag();
		
		if (onItemClickListener!=null) {
			onItemClickListener.onItemClick(pos);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(int index);
	}	

	private static class ViewHolder {
		TextView dateTime;
		TextView title;
		TextView notes;
		TextView elapstime;
		TextView distance;
		TextView umDistance;
		TextViewFont flag;
		ViewGroup lyData;
		ViewGroup lyPathColor;
		ViewGroup lyRecording;
	}
}
