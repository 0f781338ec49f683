/*
 * Reverse-geocodes a latitude and longitude by calling the geocode HTTP API and turning its JSON
 * reply into a GeocodeResult. reverseGeocode first calls the static fetchGeocodeJson, which does a
 * blocking GET and returns the parsed body. It then passes that object to parseAddress, which
 * copies address fields from the first result. Errors at each step are swallowed: network or JSON
 * failures give an empty JSONObject, which leads to a GeocodeResult with none of its address
 * fields set here.
 */
package com.soldario.geocode;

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

/**
 * ジオコードHTTP APIを利用し、住所を取得する
 */
public class Geocoder {

    /**
     * Not final, and read on every fetchGeocodeJson call, so reassigning it changes where later
     * requests go.
     */
    public static String GEOCODE_URL = "https://maps.google.com/maps/api/geocode/json";

    /**
     * JSONデータをもとにレコードインスタンスをパースして生成する
     *
     * @param json JSONインスタンス
     * @return ジオコードレコード
     */
    private GeocodeResult parseAddress(JSONObject json) {
        // Created before parsing so it can be returned even when status is not OK or parsing
        // throws partway; fields assigned before an exception stay set.
        GeocodeResult result = new GeocodeResult(this);

        try {
            // getString throws when "status" is absent, as in the empty object fetchGeocodeJson
            // returns on failure, so control jumps to the catch and an empty result is returned.
            String status = json.getString("status");

            if (status.equals("OK")) {
                JSONArray arr = json.getJSONArray("results");
                // Only the first entry of results is used; an empty array throws here and ends
                // parsing.
                JSONObject item = arr.getJSONObject(0);

                JSONArray ary = item.getJSONArray("address_components");

                // Set before the component loop, so it survives a malformed component later on.
                result.formattedAddress = item.getString("formatted_address");

                for (int i = 0; i < ary.length(); i++) {
                    JSONObject item1 = ary.getJSONObject(i);
                    String longName = item1.getString("long_name");
                    JSONArray ary1 = item1.getJSONArray("types");

                    // A component can list several types, e.g. ["locality","political"], which
                    // sets only locality; if two components share a type, the later one overwrites
                    // the earlier.
                    for (int n = 0; n < ary1.length(); n++) {
                        String str = ary1.getString(n);

                        if (str.equals("route"))
                            result.route = longName;
                        else if (str.equals("street_number"))
                            result.streetNumber = longName;
                        else if (str.equals("postal_code"))
                            result.postalCode = longName;
                        else if (str.equals("postal_town"))
                            result.postalTown = longName;
                        else if (str.equals("locality"))
                            result.locality = longName;
                        else if (str.equals("administrative_area_level_3"))
                            result.adminAreaLevel3 = longName;
                        else if (str.equals("administrative_area_level_2"))
                            result.adminAreaLevel2 = longName;
                        else if (str.equals("administrative_area_level_1"))
                            result.adminAreaLevel1 = longName;
                        else if (str.equals("country"))
                            result.country = longName;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 緯度経度からジオコード結果JSONデータを取得します。
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return ジオコード結果
     */
    public static JSONObject fetchGeocodeJson(double latitude,
                                              double longitude) {
        String latitudeText = "" + latitude;
        String longitudeText = "" + longitude;

        // E.g. latitude 35.68, longitude 139.76 and language "ja" give
        // ?latlng=35.68,139.76&sensor=false&language=ja.
        String geocodeUrl = GEOCODE_URL + "?latlng=" + latitudeText.trim() + ","
                + longitudeText.trim()
                + "&sensor=false&language="
                + Locale.getDefault().getLanguage();

        HttpGet get = new HttpGet(geocodeUrl);

        HttpClient client = new DefaultHttpClient();

        // Stays empty when the request or read fails, which makes the later parse fail.
        String content = "";
        HttpResponse response;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // Runs synchronously on the calling thread until the response arrives.
            response = client.execute(get);

            inputStreamReader = new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8");
            reader = new BufferedReader(inputStreamReader);

            String line = null;

            // Lines are joined without separators; JSON allows line breaks only as whitespace
            // between tokens, so the parsed result is unchanged.
            while ((line = reader.readLine()) != null)
                content += line;

        } catch (IOException e) {
        } finally {
            // Each close has its own try, so a failure closing one reader does not skip the other.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Preset to an empty object so a parse failure returns {} rather than null.
        JSONObject json = new JSONObject();

        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * 緯度経度からジオコード結果を取得します。
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return ジオコード結果
     */
    public GeocodeResult reverseGeocode(double latitude, double longitude) {
        // A failed request and a reply with no address look the same to the caller.
        JSONObject json = fetchGeocodeJson(latitude, longitude);
        return parseAddress(json);
    }
}
