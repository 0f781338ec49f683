package com.soldario.utilities.GeoTransformation;

import android.content.Context;
import android.preference.PreferenceManager;

public class UserDatum {

	private static Datum datum = null;

	//check the user settings for the datum and get the datum object.
    public static Datum getDatum(Context context){
    	if(datum==null){
    		String datumCode = PreferenceManager.getDefaultSharedPreferences(context).getString("datum", "WGE");
    		datum = Datum.getDatum(datumCode);
    	}
		return datum;
    }
    
    //reset and return the datum from preferences
    public static Datum resetDatum(Context context){
    	datum=null;
    	return getDatum(context);
    }

    //set an datum to override everything
    public static void setDatum(Datum _datum){
    	datum=_datum;
    }
}
