/*
 * Builds list rows for Waypoint items and reports taps and long taps on a row to a
 * WaypointSelectListener. getView fills a recycled or new row through a WaypointRowHolder kept in
 * the row's tag. It draws a colored marker icon, shows an audio status indicator and formats the
 * position in the coordinate system chosen in the default preferences. The row position is stored
 * in the title view's tag, and the click listeners hand the row back to notifySelected, which
 * reads it. Marker dimensions are static and loaded once for all instances.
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

import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.CoordinateFormatter;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.DatumProvider;
import com.soldario.widget.ImageViewBlink;

import java.io.File;
import java.util.ArrayList;

public class WaypointListAdapter extends ArrayAdapter<Waypoint> {

	/**
	 * Shared by all adapters; zero means not loaded yet, and loadDimensions fills them from
	 * resources on first construction.
	 */
	private static float flagSize = 0;
	private static float flagBorder = 0;
	
	private final Activity activity;
	private final Context context;
	private final ArrayList<Waypoint> waypoints;
	private LayoutInflater inflater;
	private SharedPreferences prefs;
	private CoordinateFormatter formatter;
	protected WaypointSelectListener selectListener;
	
	
	// Initialize icon dimensions
	private void loadDimensions() {
		// Each value is loaded only while it is still zero, so later adapters skip the resource
		// lookups.
		if (flagSize == 0) flagSize = context.getResources().getDimension(R.dimen.flag_list_size);
		if (flagBorder == 0) flagBorder = context.getResources().getDimension(R.dimen.flag_list_border);
	}
	
	public WaypointListAdapter(Activity activity, ArrayList<Waypoint> waypoints) {
		super(activity, R.layout.row_waypoints, waypoints);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.waypoints = waypoints;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.formatter = new CoordinateFormatter();
		this.loadDimensions();
	}
	
	void notifySelected(View view) {
		// Expects the row view built by getView: its tag is the holder, and the holder's title tag
		// holds the Integer position. With no listener set, the selection is ignored.
		int index = (Integer) ((WaypointRowHolder) view.getTag()).titleView.getTag();
		if (selectListener != null) selectListener.onRowSelected(index);
	}
	
	public void setSelectListener(WaypointSelectListener listener) {
		this.selectListener = listener;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Get the data item
		Waypoint waypoint = waypoints.get(position);
		// Read on every bind, so a changed coordinate setting shows as rows are redrawn; "DM" is
		// used when nothing is stored.
		String coordinatesUnits = prefs.getString("coordinates_units_preference", "DM");
		
		// Check if an existing view is being reused, otherwise inflate the view
		WaypointRowHolder holder;
		// New rows are inflated and their child views looked up once; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {
			inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_waypoints, null);
			holder = new WaypointRowHolder();
			
			holder.flagView = (ImageViewBlink) convertView.findViewById(R.id.flag);
			holder.alertView = (TextView) convertView.findViewById(R.id.alert);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.notesView = (TextView) convertView.findViewById(R.id.notes);
			holder.latitudeView = (TextView) convertView.findViewById(R.id.latitude);
			holder.longitudeView = (TextView) convertView.findViewById(R.id.longitude);
			holder.utmLabelView = (TextView) convertView.findViewById(R.id.utmLabel);
			holder.utmView = (TextView) convertView.findViewById(R.id.utm);
			holder.latLonRow = (ViewGroup) convertView.findViewById(R.id.rowLatLon);
			holder.utmRow = (ViewGroup) convertView.findViewById(R.id.rowUtm);
			convertView.setTag(holder);

		} else {
			
			// Get the view holder from the View
			holder = (WaypointRowHolder)convertView.getTag();
			
		}

		// A fresh marker drawable is built on each bind from the waypoint's marker color and the
		// shared dimensions.
		holder.flagView.setImageDrawable(
				new MarkerIcon(
					context, 
					flagSize, 
					flagBorder, 
					waypoint.getMarkerColor(), 
					255, 
					0
				).toDrawable()
			);
		// The alert indicator is visible only when the speech value is exactly 1; its text and
		// color are still set below in either case.
		holder.alertView.setVisibility(waypoint.getSpeech().intValue() == 1 ? View.VISIBLE : View.GONE);
		holder.titleView.setText(waypoint.getTitle());
		holder.notesView.setText(waypoint.getNotes());
		holder.notesView.setVisibility(UnitFormat.orEmpty(waypoint.getNotes()).equals("") ? View.GONE : View.VISIBLE);
		
		if (waypoint.getAudioFile() != null) {
			// The stored audio name is appended to the external mount path, and the indicator's
			// text and color depend on whether that file exists.
			File audioFile = new File(String.valueOf(UnitFormat.externalMountPath()) + waypoint.getAudioFile());
			holder.alertView.setText(audioFile.exists() ? "(" : ")");
			holder.alertView.setTextColor(context.getResources().getColor(
					audioFile.exists() ? R.color.on: R.color.error));
		} else {
			holder.alertView.setTextColor(context.getResources().getColor(R.color.on));
			holder.alertView.setText("U");
		}
		
		// Only the waypoint whose id equals the one GpsService reports blinks. Blinking is stopped
		// on all others, which also resets recycled rows.
		if (waypoint.getId().longValue() == GpsService.getWaypointId()) {
			holder.flagView.startBlink();
		} else {
			holder.flagView.stopBlink();
		}
		
		// Positions are stored as integers: latitude and longitude times a million, altitude times
		// ten. For example, 45123456 gives 45.123456 degrees and 1234 gives 123.4. The result is
		// converted to the datum from DatumProvider before formatting.
		Coordinate coordinate = new Coordinate(
				waypoint.getLatitudeE6().intValue() / 1E6, 
				waypoint.getLongitudeE6().intValue() / 1E6, 
				waypoint.getAltitudeE1().intValue() / 10d)
				.convertToDatum(DatumProvider.getDatum(context));
		
		// UTM, MGRS, LOC3 and LOC6 each show a single grid line in the UTM row with its own label;
		// LOC3 and LOC6 pass precision 3 and 6 to the locator formatter.
		if (coordinatesUnits.equals("UTM")) {
			holder.latLonRow.setVisibility(View.GONE);
			holder.utmRow.setVisibility(View.VISIBLE);
			if (holder.utmLabelView != null) holder.utmLabelView.setText(R.string.label_utm);
			if (holder.utmView != null) holder.utmView.setText(formatter.toUtm(
					coordinate.getLatitude(), coordinate.getLongitude()));
		} else if (coordinatesUnits.equals("MGRS")) {
			holder.latLonRow.setVisibility(View.GONE);
			holder.utmRow.setVisibility(View.VISIBLE);
			if (holder.utmLabelView != null) holder.utmLabelView.setText(R.string.label_mgrs);
			if (holder.utmView != null) holder.utmView.setText(formatter.toMgrs(
					coordinate.getLatitude(), coordinate.getLongitude()));
		} else if (coordinatesUnits.equals("LOC3")) {
			holder.latLonRow.setVisibility(View.GONE);
			holder.utmRow.setVisibility(View.VISIBLE);
			if (holder.utmLabelView != null) holder.utmLabelView.setText(R.string.label_loc3);
			if (holder.utmView != null) holder.utmView.setText(formatter.toLocator(
					coordinate.getLatitude(), coordinate.getLongitude(), 3));
		} else if (coordinatesUnits.equals("LOC6")) {
			holder.latLonRow.setVisibility(View.GONE);
			holder.utmRow.setVisibility(View.VISIBLE);
			if (holder.utmLabelView != null) holder.utmLabelView.setText(R.string.label_loc6);
			if (holder.utmView != null) holder.utmView.setText(formatter.toLocator(
					coordinate.getLatitude(), coordinate.getLongitude(), 6));
		} else {
			// Any other value, including the default "DM", shows separate latitude and longitude
			// lines formatted by UnitFormat. The UTM row is hidden, though its text is still
			// filled.
			holder.latLonRow.setVisibility(View.VISIBLE);
			holder.utmRow.setVisibility(View.GONE);
			holder.latitudeView.setText(UnitFormat.formatLatitude(context, coordinate.getLatitude()));
			holder.longitudeView.setText(UnitFormat.formatLongitude(context, coordinate.getLongitude()));
			holder.utmView.setText(formatter.toUtm(coordinate.getLatitude(), coordinate.getLongitude()));
		}
		
		// Remember the row position for the click listeners
		holder.titleView.setTag(Integer.valueOf(position));
		// Every waypoint row gets both click handlers, and new listener objects are created on
		// each bind.
		convertView.setOnLongClickListener(new WaypointLongClickListener(this));
		convertView.setOnClickListener(new WaypointClickListener(this));
		
		// Return the completed view to render on screen
		return convertView;
	}

}
