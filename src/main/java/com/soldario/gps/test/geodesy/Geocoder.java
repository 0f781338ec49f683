/*
 * Reverse geocodes a coordinate: fetchGeocode builds a Google geocode query from latitude,
 * longitude and the default locale's language, reads the whole response into one string and parses
 * it as JSON. reverseGeocode passes that object to parseAddress, which turns the first result's
 * address components into a street line and a locality line. Network and JSON errors are
 * swallowed, so callers get an empty object or empty strings rather than exceptions.
 */
package com.soldario.gps.test.geodesy;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geocoder {

  public static String GEOCODE_URL = "https://maps.google.com/maps/api/geocode/json";

  public static JSONObject fetchGeocode(double lat, double lon) {
	BufferedReader br = null;
	InputStreamReader r = null;
	// Concatenating with "" gives the plain Double text, so 51.5 and -0.12 yield
	// latlng=51.5,-0.12.
	String url = GEOCODE_URL + "?latlng=" + 
	    (lat + "").trim() + "," + (lon + "").trim() + "&sensor=false&language=" + Locale.getDefault().getLanguage();
	HttpGet httpget = new HttpGet(url);
	HttpClient cli = new DefaultHttpClient();
	String line = "";
	String ret = "";
	try {
	  HttpResponse hr = cli.execute(httpget);
	  r = new InputStreamReader(hr.getEntity().getContent(), "UTF-8");
	  br = new BufferedReader(r);
	  while ((line = br.readLine()) != null) { ret = ret + line; } 
	} catch (IOException e) { 
	}
	finally {
	  if (r != null) { try { r.close(); } catch (IOException e) { } }
	  if (br != null) { try { br.close(); } catch (IOException e) { } }
	}
	// A failed request leaves ret as "", which the parse below rejects, so the empty object is
	// returned and parseAddress gets no status.
	JSONObject json = new JSONObject();
	try { json = new JSONObject(ret); } catch (JSONException e) {  }
	return json;
  }
  
  public static JSONObject fetchGeocode(float lat, float lon) {
	  return fetchGeocode((double) lat, (double) lon);
  }
  
  private String[] parseAddress(JSONObject json) {
	  String status = "";
	  JSONArray elements;
	  JSONObject e;
	  String country = "";
	  String area1 = "";
	  String area2 = "";
	  String area3 = "";
	  String locality = "";
	  String postalTown = "";
	  String postalCode = "";
	  String streetNumber = "";
	  String route = "";
	  String streetAddress = "";
	  String[] addressLines = new String[]{"", ""};
	
	  try {
		status = json.getString("status");
		if (status.equals("OK")) {
		  JSONArray results = json.getJSONArray("results");
		  // An empty results array throws here and both lines stay empty.
		  JSONObject best = results.getJSONObject(0);
		  elements = best.getJSONArray("address_components");
		  for (int i = 0; i < elements.length(); i++) {
			  e = elements.getJSONObject(i);
			  String longName = e.getString("long_name");
			  e.getString("short_name");
			  JSONArray types = e.getJSONArray("types");
			  // A later component with the same type overwrites an earlier one.
			  for (int n = 0; n < types.length(); n++) {
				  String type = types.getString(n);
				  if (type.equals("route")) {
					  route = longName;
				  } else if (type.equals("street_number")) {
					  streetNumber = longName;
				  } else if (type.equals("postal_code")) {
					  postalCode = longName;
				  } else if (type.equals("postal_town")) {
					  postalTown = longName;
				  } else if (type.equals("locality")) {
					  locality = longName;
				  } else if (type.equals("administrative_area_level_3")) {
					  area3 = longName;
				  } else if (type.equals("administrative_area_level_2")) {
					  area2 = longName;
				  } else if (type.equals("administrative_area_level_1")) {
					  area1 = longName;
				  } else if (type.equals("country")) {
					  country = longName;
				  }
			  }
		  }
		  // The comma appears only when both parts exist: "Main St" and "5" give "Main St, 5".
		  streetAddress = route + (route.equals("") || streetNumber.equals("") ? "" : ", ") + streetNumber;
		  // Locality falls back to postal town, then area levels 3, 2 and 1, after the postal
		  // code; trim drops the space, so "" and "Paris" give "Paris".
		  locality = postalCode + " " +
				  (locality.equals("") ?
					  (!postalTown.equals("") ?
						  postalTown : (!area3.equals("") ?
				              area3 : (!area2.equals("") ?
							      area2 : area1))) : locality);
		  locality = locality.trim();
		  addressLines[0] = streetAddress;
		  addressLines[1] = locality;
	  } else {
		  Log.i("GeoCoder", "Status not OK (" + status + ")");
	  }
	  } catch (JSONException e1) {
	    }
	    return addressLines;
  }

  public String[] reverseGeocode(float lat, float lon) {
    return parseAddress(fetchGeocode(lat, lon));
  }
}
