/*
 * Screen that renders the what's-new string resource as HTML in a TextView and wires its OK button
 * to the okClickListener inherited from GpsServiceActivity.
 */
package com.soldario.gps.test.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

public class WhatsnewActivity extends GpsServiceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls, or they return null.
		setContentView(R.layout.whatsnew);
		String whatsnew = this.getString(R.string.whatsnew);
		TextView tvWhatsnew = (TextView) findViewById(R.id.tvWhatsnew);
		tvWhatsnew.setText(Html.fromHtml(whatsnew));
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(okClickListener);	
	}
}
