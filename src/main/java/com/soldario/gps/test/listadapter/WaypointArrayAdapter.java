/*
 * Binds a list of PointBean waypoints to recycled row_waypoints rows. getView fills a ViewHolder
 * that is cached in each row's tag with a colored flag, title, notes, alert state and coordinates
 * in the format chosen by the coordinates_units_preference setting. The row position is stored on
 * the title view's tag, so that a tap or a long press goes through doOnClick, which reads it back
 * and passes it to the registered OnItemClickListener. Flag dimensions are read from resources
 * once and kept in static fields shared by every instance.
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

import com.soldario.gps.test.db.beans.PointBean;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.utilities.CoordinateConversion;
import com.soldario.gps.test.utilities.Util;
import com.soldario.gps.views.Flag;
import com.soldario.utilities.GeoTransformation.GeoCoord;
import com.soldario.utilities.GeoTransformation.UserDatum;
import com.soldario.widget.ImageViewBlink;

import java.io.File;
import java.util.ArrayList;

public class WaypointArrayAdapter extends ArrayAdapter<PointBean> {
	/**
	 * Flag size in pixels from resources. Zero means not loaded yet, so init fills it on the first
	 * construction and later adapters reuse the value.
	 */
	private static float FLAG_LIST_SIZE = 0;
	private static float FLAG_LIST_BORDER = 0;
	private final Activity parentActivity;
	private final Context mContext;
	private final ArrayList<PointBean> list;
	private SharedPreferences mSharedPrefs;
	protected WaypointArrayAdapter.OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;
	private CoordinateConversion coordinateConversion;

	public WaypointArrayAdapter(Activity parentActivity,
			ArrayList<PointBean> list) {
		super(parentActivity, R.layout.row_waypoints, list);
		this.parentActivity = parentActivity;
		this.mContext = parentActivity.getApplicationContext();
		this.list = list;
		this.mSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// One converter is reused for every row this adapter binds.
		this.coordinateConversion = new CoordinateConversion();
		init();

	}

	private void init() {
		if (FLAG_LIST_SIZE == 0) {
			FLAG_LIST_SIZE = mContext.getResources().getDimension(
					R.dimen.flag_list_size);
		}

		if (FLAG_LIST_BORDER == 0) {
			FLAG_LIST_BORDER = mContext.getResources().getDimension(
					R.dimen.flag_list_border);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PointBean bean = list.get(position);
		// Read on every bind, so a changed coordinate format shows on the next redraw. It defaults
		// to DM when unset.
		String prefCoordinate = mSharedPrefs.getString(
				"coordinates_units_preference", "DM"); // Coordinate Format

		ViewHolder viewHolder = null;

		// New rows are inflated and their child views looked up once. Recycled rows get the same
		// ViewHolder back from their tag.
		if (convertView == null) {
			inflater = parentActivity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_waypoints, null);

			viewHolder = new ViewHolder();

			viewHolder.flag = (ImageViewBlink) convertView
					.findViewById(R.id.flag);
			viewHolder.alert = (TextView) convertView.findViewById(R.id.alert);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.notes = (TextView) convertView.findViewById(R.id.notes);
			viewHolder.latitude = (TextView) convertView
					.findViewById(R.id.latitude);
			viewHolder.longitude = (TextView) convertView
					.findViewById(R.id.longitude);
			viewHolder.utmLabel = (TextView) convertView
					.findViewById(R.id.utmLabel);
			viewHolder.utm = (TextView) convertView.findViewById(R.id.utm);
			viewHolder.rowLatLon = (ViewGroup) convertView
					.findViewById(R.id.rowLatLon);
			viewHolder.rowUtm = (ViewGroup) convertView
					.findViewById(R.id.rowUtm);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new Flag drawable is built on every bind in the bean's marker color, at the cached
		// static size and border.
		viewHolder.flag
				.setImageDrawable(new Flag(mContext, FLAG_LIST_SIZE,
						FLAG_LIST_BORDER,
						bean.getMarkerColor(), 255, 0)
						.getDrawable());

		// The alert view is shown only when speech equals 1.
		viewHolder.alert
				.setVisibility(bean.getSpeech().intValue() == 1 ? View.VISIBLE
						: View.GONE);
		viewHolder.title.setText(bean.getTitle());
		viewHolder.notes.setText(bean.getNotes());
		// Notes are hidden when they are null or empty.
		viewHolder.notes.setVisibility(Util.nvl(bean.getNotes()).equals("") ? View.GONE
				: View.VISIBLE);

		// With an audio file, the alert text and color depend on whether that path, resolved under
		// Util.userRoot(), exists on disk. Without one, the alert gets "U" in the on color.
		if (bean.getAudioFile() != null) {
			File file = new File(Util.userRoot() + bean.getAudioFile());
			viewHolder.alert.setText(file.exists() == true ? "(" : ")");
			viewHolder.alert.setTextColor(mContext.getResources().getColor(
					file.exists() == true ? R.color.on : R.color.error));
		} else {
			viewHolder.alert.setTextColor(mContext.getResources().getColor(
					R.color.on));
			viewHolder.alert.setText("U");
		}

		// Both branches set the blink state because a recycled row may still be blinking for the
		// bean it showed before.
		if (bean.getId().longValue() == GpsService.getVMGWaypointID()) {
			viewHolder.flag.blink();
		} else {
			viewHolder.flag.unblink();
		}


		// Stored values are scaled integers. For example, latitudeE6 45123456 gives 45.123456
		// degrees, and altitudeE1 1234 gives 123.4. The point is then converted to the datum the
		// user selected.
		final GeoCoord gc = new GeoCoord(
				bean.getLatitudeE6().intValue() / 1E6,
				bean.getLongitudeE6().intValue() / 1E6,
				bean.getAltitudeE1().intValue() / 10d)
				.toDatum(UserDatum.getDatum(mContext));

		// UTM, MGRS, LOC3 and LOC6 each hide the lat/lon row and show the single-value row with a
		// matching label. LOC3 and LOC6 differ only in the precision passed to latLon2Maidenhead.
		if (prefCoordinate.equals("UTM")) {
			viewHolder.rowLatLon.setVisibility(View.GONE);
			viewHolder.rowUtm.setVisibility(View.VISIBLE);
			if (viewHolder.utmLabel != null) viewHolder.utmLabel.setText(R.string.label_utm);
			if (viewHolder.utm != null) viewHolder.utm.setText(coordinateConversion.latLon2UTM(gc.getLatitude(),
					gc.getLongitude()));

		} else if (prefCoordinate.equals("MGRS")) {
			viewHolder.rowLatLon.setVisibility(View.GONE);
			viewHolder.rowUtm.setVisibility(View.VISIBLE);
			if (viewHolder.utmLabel != null) viewHolder.utmLabel.setText(R.string.label_mgrs);
			if (viewHolder.utm != null) viewHolder.utm.setText(coordinateConversion.latLon2MGRS(gc.getLatitude(),
					gc.getLongitude()));
		
		} else if (prefCoordinate.equals("LOC3")) {
			viewHolder.rowLatLon.setVisibility(View.GONE);
			viewHolder.rowUtm.setVisibility(View.VISIBLE);
			if (viewHolder.utmLabel != null) viewHolder.utmLabel.setText(R.string.label_loc3);
			if (viewHolder.utm != null) viewHolder.utm.setText(coordinateConversion.latLon2Maidenhead(gc.getLatitude(),
					gc.getLongitude(),3));
		
		} else if (prefCoordinate.equals("LOC6")) {
			viewHolder.rowLatLon.setVisibility(View.GONE);
			viewHolder.rowUtm.setVisibility(View.VISIBLE);
			if (viewHolder.utmLabel != null) viewHolder.utmLabel.setText(R.string.label_loc6);
			if (viewHolder.utm != null) viewHolder.utm.setText(coordinateConversion.latLon2Maidenhead(gc.getLatitude(),
					gc.getLongitude(),6));
		
		} else {			
			// DM and any other unrecognised value use the lat/lon row. UTM text is still filled,
			// though its row is hidden.
			viewHolder.rowLatLon.setVisibility(View.VISIBLE);
			viewHolder.rowUtm.setVisibility(View.GONE);
			viewHolder.latitude.setText(Util.formatLatitude(mContext, gc.getLatitude()));
			viewHolder.longitude.setText(Util.formatLongitude(mContext, gc.getLongitude()));
			viewHolder.utm.setText(coordinateConversion.latLon2UTM(gc.getLatitude(),
					gc.getLongitude()));
		}
		// The position is rewritten on each bind because a recycled row can move to a different
		// position.
		viewHolder.title.setTag(Integer.valueOf(position));

		// Listeners are reattached on each bind. Returning true consumes the long press, so it
		// does not also fire a click.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				doOnClick(v);
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doOnClick(v);
			}
		});

		return convertView;
	}

	/**
	 * v is the row view, whose tag is the ViewHolder. The position comes from the title tag set in
	 * getView. Nothing happens when no listener is registered.
	 */
	private void doOnClick(View v) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		int itemIndex = ((Integer) viewHolder.title.getTag()).intValue();

		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(itemIndex);
		}
	}

	private static class ViewHolder {
		ImageViewBlink flag;
		TextView alert;
		TextView title;
		TextView notes;
		TextView latitude;
		TextView longitude;
		ViewGroup rowLatLon;
		ViewGroup rowUtm;
		TextView utmLabel;
		TextView utm;
	}

	/**
	 * Receives the adapter position of the tapped or long-pressed row.
	 */
	public static interface OnItemClickListener {
		public abstract void onItemClick(int paramInt);
	}

	public void setOnItemClickListener(
			WaypointArrayAdapter.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
