package com.soldario.gps.test.demo;

import android.os.Bundle;

import com.soldario.gps.test.ui.BaseActivity;

public class GpsTest extends com.soldario.gps.test.GpsTest {

	public GpsTest() {
		BaseActivity.setLimitVersion(false);			// true for ads image, aut. false with admob
		BaseActivity.setAdmobVersion(true);				// true for admob ads
	}
	
    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

}
