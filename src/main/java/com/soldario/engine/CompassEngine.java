package com.soldario.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class CompassEngine implements SensorEventListener {
	private float[] mGravity = new float[3];
	private float[] mGeomagnetic = new float[3];
	private float azimuth = 0f;
	private SensorManager sensorManager;
	private Sensor gsensor;
	private Sensor msensor;
	
	public CompassEngine(Context context) {
		// GENERA IL SENSOR MANAGER
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TROVA I DUE SENSORI RICHIESTI PER LA BUSSOLA
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void start() {
        // REGISTRA LE DUE LISTENER
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		// ELIMINA LE DUE REGISTRAZIONI SUI SENSORI
		sensorManager.unregisterListener(this);
	}

    @Override
	public void onSensorChanged(SensorEvent event) {
        // pick out data from sensors and stick it in local storage variables
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //do a low pass filter on accelerometer data
            mGravity[0] = 0.97f * mGravity[0] + 0.029999971f * event.values[0];
            mGravity[1] = 0.97f * mGravity[1] + 0.029999971f * event.values[1];
            mGravity[2] = 0.97f * mGravity[2] + 0.029999971f * event.values[2];
        }
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            //do a low pass filter on magnetometer data
            mGeomagnetic[0] = 0.97f * mGeomagnetic[0] + 0.029999971f * event.values[0];
            mGeomagnetic[1] = 0.97f * mGeomagnetic[1] + 0.029999971f * event.values[1];
            mGeomagnetic[2] = 0.97f * mGeomagnetic[2] + 0.029999971f * event.values[2];
        }

        float R[] = new float[9];
        float I[] = new float[9];
        boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
        if (success) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);
            // orientation contains azimuth, pitch and roll
            azimuth = (float) Math.toDegrees( orientation[0] );
            azimuth = (azimuth+360)%360;
            if(onCompassChangeListener!=null)
            	onCompassChangeListener.onChangeDegree(azimuth);
        }
	}

	protected OnCompassChangeListener onCompassChangeListener;
	
	public void setOnCompassChangeListener(OnCompassChangeListener onCompassChangeListener) {
		this.onCompassChangeListener = onCompassChangeListener;
	}
	
	public interface OnCompassChangeListener {
		public void onChangeDegree(float azimuth);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
