/*
 * Holds the name, code, ellipsoid, region and indicator views of one datum list row.
 */
package com.soldario.widget;

import android.widget.ImageView;
import android.widget.TextView;

class DatumViewHolder {

	final DatumListAdapter adapter;
	TextView name;
	TextView code;
	TextView ellipsoid;
	TextView region;
	ImageView indicator;

	DatumViewHolder(DatumListAdapter adapter) {
		this.adapter = adapter;
	}
}
