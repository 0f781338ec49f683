/*
 * Reverse geocodes a latitude and longitude through the Google Geocoding web service and reduces
 * the reply to two display lines. The static getLocationInfo overloads convert their input to
 * degrees and fetch the JSON reply. The getFromLocation overloads pass that reply to
 * addressesFromJSON. Read and parse errors are swallowed and end as an empty JSONObject, and from
 * there as two empty strings.
 */
package com.soldario.gps.test.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGeocoder {
	 
	private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json";
	private static final String TAG = "GeoCoder";


	public static JSONObject getLocationInfo(int latE6, int lonE6)
	{
		// Dividing by 1E6 yields degrees as doubles, so the call goes to the double overload.
		return getLocationInfo(latE6/1E6, lonE6/1E6);
	}
	
	public static JSONObject getLocationInfo(float latF, float lonF)
	{
		return getLocationInfo((double)latF, (double)lonF);
	}
	
	public static JSONObject getLocationInfo(double lat, double lng) {
		
		String latitude = ("" + lat).trim();
		String longitude = ("" + lng).trim();
		
		String url = GEOCODE_URL
				+ "?latlng=" + latitude + "," + longitude
				+ "&sensor=false";
		HttpGet httpGet = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		String json = "";
		InputStreamReader isReader = null;
		BufferedReader buReader = null;
		try {
			// Blocks until the service replies.
			HttpResponse response = client.execute(httpGet);
			isReader = new InputStreamReader(response.getEntity().getContent(),"UTF-8");
			buReader = new BufferedReader(isReader);
			String line = "";
			while ((line = buReader.readLine()) != null) {
				// Lines are joined without separators, which does not affect JSON parsing.
				json += line;
			}
		} catch (IOException ioe) {
			// Ignore
		}
		finally
		{
			try
			{
				if (isReader != null) isReader.close();
			}
			catch(IOException e)
			{
				// Ignore
			}
			try
			{
				if (buReader != null) buReader.close();
			}
			catch(IOException e)
			{
				// Ignore
			}
		}

		// Starts as an empty object, so a failed read or an unparsable body still returns a
		// non-null value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException jsone) {
			// ignore
		}

		return jsonObject;
	}
	
	public String[] getFromLocation(int latE6, int lonE6)
	{
		return addressesFromJSON(getLocationInfo(latE6, lonE6));
	}
	
	public String[] getFromLocation(float latF, float lonF)
	{
		return addressesFromJSON(getLocationInfo(latF, lonF));
	}
	
	public String[] getFromLocation(double lat, double lng)
	{
		return addressesFromJSON(getLocationInfo(lat, lng));
	}
	
	/**
	 * Only the first result is read. An object without "status", such as the empty one from a
	 * failed request, makes getString throw; the catch then returns both strings empty.
	 */
	private String[] addressesFromJSON(JSONObject jsonObject)
	{
		String address[] = new String[] { "", "" };
		try {
			
			String status = jsonObject.getString("status");
			if(status.equals("OK")){
				JSONArray results = jsonObject.getJSONArray("results");
					JSONObject result = results.getJSONObject(0);
					JSONArray addressComponents = result.getJSONArray("address_components");
					
					String route = ""; // via
					String streetNumber = ""; // civico
					String postalCode = ""; // CAP
					String postalTown = "";
					String locality = ""; // Citta
					String administrativeArea3 = "";
					String administrativeArea2 = "";
					String administrativeArea1 = ""; // Regione
					
					for (int i = 0; i < addressComponents.length(); i++) {
						JSONObject address_component = addressComponents.getJSONObject(i);
						String longName = address_component.getString("long_name");
						String shortName = address_component.getString("short_name");
						JSONArray types = address_component.getJSONArray("types");
						// A component with several types fills each matching field. A later
						// component with the same type overwrites an earlier one.
						for (int j = 0; j < types.length(); j++) {
							String type = types.getString(j);
							if (type.equals("route")){
								route = longName;
							} else if (type.equals("street_number")){
								streetNumber = longName;
							} else if (type.equals("postal_code")){
								postalCode = longName;
							} else if (type.equals("postal_town")){
								postalTown = longName;
							} else if (type.equals("locality")) {
								locality = longName;
							} else if (type.equals("administrative_area_level_3")){
								administrativeArea3 = longName;
							} else if (type.equals("administrative_area_level_2")) {
								administrativeArea2 = longName;
							} else if (type.equals("administrative_area_level_1")){
								administrativeArea1 = longName;
							} else if (type.equals("country")){
								
							}
						}
					}
					
					// The comma appears only when both parts exist: "Via Roma" and "5" give "Via
					// Roma, 5", and a missing route gives just "5".
					address[0] = route + (!route.equals("") && !streetNumber.equals("") ? ", " : "") + streetNumber;
					// The place name is the locality, falling back in turn to postal town and then
					// administrative levels 3, 2 and 1. trim drops the separating space when the
					// postal code or the place is empty, e.g. an empty code with locality "Roma"
					// gives "Roma".
					address[1] = (postalCode + " " + 
							(locality.equals("") ? 
									(!postalTown.equals("") ? postalTown : 
										(!administrativeArea3.equals("") ? administrativeArea3 : 
											(!administrativeArea2.equals("") ? administrativeArea2 : 
												administrativeArea1))) : 
								locality)).trim();
			}
			else{
				// Any other status is only logged and leaves both lines empty.
				Log.i(TAG, "Status not OK (" + status + ")");
			}
		} catch (JSONException jsone) {
			// Ignore
		}
		return address;
	}
}
