/*
 * Binder that lets a caller holding it reach the GpsService it was built with through getService.
 */
package com.soldario.gps.test.service;

import android.os.Binder;

public class GpsBinder extends Binder {

	final GpsService service;
	
	public GpsBinder ( GpsService aService ) {
		super();
		service = aService;
	}

    public GpsService getService () {
        return service;
    }
}
