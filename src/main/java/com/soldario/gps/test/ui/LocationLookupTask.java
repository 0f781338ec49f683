/*
 * Reverse-geocodes a position off the UI thread and shows the formatted address in the compass
 * screen's location view. execute must be given latitude then longitude; doInBackground reads only
 * the first two values, and onPostExecute writes the address on the UI thread.
 */
package com.soldario.gps.test.ui;

import android.os.AsyncTask;

import com.soldario.geocode.GeocodeResult;
import com.soldario.geocode.Geocoder;

public class LocationLookupTask extends AsyncTask<Double, Void, GeocodeResult> {
	
	final CompassActivity activity;
	
	
	public LocationLookupTask(CompassActivity activity) {
		this.activity = activity;
	}
	

	@Override
	protected GeocodeResult doInBackground(Double... values) {
		double target_lat = values[0];
		double target_lon = values[1];
		Geocoder geocoder = new Geocoder();
		GeocodeResult result = geocoder.reverseGeocode(target_lat, target_lon);
		return result;
	}
	
	
	@Override
	protected void onPostExecute(GeocodeResult result) {
		super.onPostExecute(result);
		activity.locationView.setText(result.formattedAddress);
	}

}
