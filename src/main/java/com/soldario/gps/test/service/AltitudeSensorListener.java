/*
 * Turns barometric pressure readings into a smoothed altitude for GpsService. Each reading is
 * converted to metres against standard sea-level pressure and added to the shared sampleBuffer.
 * The buffer average, truncated to whole metres, is stored in GpsService.pressureAltitude, and a
 * broadcast goes out only when that value changes.
 */
package com.soldario.gps.test.service;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.soldario.gps.test.geodesy.UnitFormat;

class AltitudeSensorListener implements SensorEventListener {
	
	final GpsService service;
	
	AltitudeSensorListener ( GpsService aService ) {
		service = aService;
	}
						
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing to do
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onSensorChanged(SensorEvent event) {
		try {
			// SensorManager.getAltitude needs API level 9, so older devices skip the reading. Any
			// exception raised while handling the event is swallowed.
			if (UnitFormat.sdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
	            float pressure = event.values[0];
	            double altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
	            GpsService.sampleBuffer.add(altitude);
	            int pressureAltitude = (int) GpsService.sampleBuffer.getAverage();
	            // Comparing the truncated average suppresses broadcasts for sub-metre drift:
	            // averages of 120.2 and 120.9 both give 120.
	            if (GpsService.pressureAltitude != pressureAltitude) {
	            	GpsService.pressureAltitude = pressureAltitude;
	                service.broadcastPressureAltitude();
	            }
	        }
		} catch (Exception ignore) {}
	}
}
