package com.soldario.gps.test.intentfilter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.ui.ShowMapActivity;

/**
 * Handles the Intent http://maps.google.com/maps?...
 * This Intent can be used to move the map to a given coordinate
 * 
 * Example: <a href="http://maps.google.com/maps?q=50.3456,7.9032">Link to Map</a>
 */
public class MapsGoogleComActivity extends Activity {
    /** Show a the Map activity with the given coordinates centered to screen */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If the test period has expired, show an error and exit
        if(!UnitFormat.configureEdition(getApplicationContext())) {
            UnitFormat.showErrorToast(this, "Test period expired");
            finish();
        }
        else {
            // Centered coordinate
            int latitude_e6 = -9999;
            int longitude_e6 = -9999;

            Uri uri = getIntent().getData();
            if(uri != null && uri.getQuery() != null) {
                String query = uri.getQuery();
                String [] token = query.split("&");
                for(int i = 0; i < token.length; i++) {
                    QueryParameter param = new QueryParameter(this, token[i]);
                    if(param.getKey().equalsIgnoreCase("q")) {
                        if(param.getValue() != null) {
                            // Accepts q=50.3456,7.9032 as well as q=loc:50.3456,7.9032
                            String coordinate = null;
                            String[] coordinateToken = param.getValue().split(":");
                            if(coordinateToken.length == 1) {
                                coordinate = coordinateToken[0];
                            }
                            else if(coordinateToken.length == 2) {
                                coordinate = coordinateToken[1];
                            }
                            if(coordinate != null) {
                                String coordinateParam[] = coordinate.split(",");
                                if(coordinateParam.length == 2) {
                                    try {
                                        double latitude = Double.valueOf(coordinateParam[0].trim());
                                        double longitude = Double.valueOf(coordinateParam[1].trim());
                                        latitude_e6 = (int)(latitude * 1e6);
                                        longitude_e6 = (int)(longitude * 1e6);
                                        // Save new centered location
                                        UnitFormat.saveMovedLocation(this.getApplicationContext(), latitude_e6, longitude_e6);
                                        // Save autocenter state
                                        UnitFormat.saveAutocenter(getApplicationContext(), false);
                                    }
                                    catch(NumberFormatException nfe) {}
                                }
                            }
                        }
                        // Only the first "q" parameter is used
                        break;
                    }
                }
            }
    
            // Show a the Map activity with the given coordinates centered to screen 
            Intent showMapActivity = new Intent(getApplicationContext(), ShowMapActivity.class);
            // Center the map to this coordinate
            showMapActivity.putExtra("latitude_e6", latitude_e6);
            showMapActivity.putExtra("longitude_e6", longitude_e6);
            startActivity(showMapActivity);
            
            // Finally close this activity
            finish();
        }
    }
}
