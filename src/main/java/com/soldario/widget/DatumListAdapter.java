/*
 * Shows datum choices as list rows, filling four text fields from parallel arrays on the
 * preference and showing the indicator only on the row at the preference's selectedIndex. Rows are
 * recycled: a row is inflated only when no convertView is passed in, and its view holder is kept
 * in the view's tag for later reuse.
 */
package com.soldario.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

class DatumListAdapter extends ArrayAdapter<CharSequence> {

	/**
	 * This one field is shared and is reassigned on every getView call to the holder of the row
	 * being bound.
	 */
	DatumViewHolder holder;
	final DatumListPreference preference;

	DatumListAdapter(DatumListPreference preference,
			Context context, int resource,	CharSequence[] values) {
		super(context, resource, values);
		this.preference = preference;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// The views are looked up once for each inflated row and cached in the holder, so
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.datum_list_preference_row, null);
			holder = new DatumViewHolder(this);
			holder.name = (TextView)convertView.findViewById(R.id.datum_row_name);
			holder.code = (TextView)convertView.findViewById(R.id.datum_row_code);
			holder.ellipsoid = (TextView)convertView.findViewById(R.id.datum_row_ellipsoid);
			holder.region = (TextView)convertView.findViewById(R.id.datum_row_region);
			holder.indicator = (ImageView)convertView.findViewById(R.id.datum_row_indicator);
			convertView.setTag(holder);
		} else {
			holder = (DatumViewHolder) convertView.getTag();
		}
		// Each preference array is indexed by position, so each must hold at least as many items
		// as the values passed to the constructor.
		holder.name.setText(preference.entries[position]);
		holder.code.setText(preference.entryHints[position]);
		holder.ellipsoid.setText(preference.entryIcons[position]);
		holder.region.setText(preference.entryDescriptions[position]);
		// GONE, unlike INVISIBLE, also removes the indicator's space on unselected rows.
		holder.indicator.setVisibility(position == preference.selectedIndex ?  View.VISIBLE : View.GONE);
		return convertView;
	}
}
