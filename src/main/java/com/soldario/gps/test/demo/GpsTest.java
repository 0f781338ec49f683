package com.soldario.gps.test.demo;

import android.os.Bundle;

import com.soldario.gps.test.ui.BaseGpsActivity;

public class GpsTest extends com.soldario.gps.test.GpsTest {

	public GpsTest() {
		// Set in the constructor so the flags hold before the inherited onCreate runs.
		BaseGpsActivity.setPrimaryFlag(false);			// true for ads image, aut. false with admob
		BaseGpsActivity.setSecondaryFlag(true);				// true for admob ads
	}
	
    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

}
