/*
 * Computes a compass heading from the accelerometer and magnetometer. start registers this
 * listener for both sensors, and each event low-pass filters its reading into accelValues or
 * magValues. The two filtered vectors give a rotation matrix, and its first orientation angle,
 * converted to degrees from 0 up to 360, is pushed to the listener. stop unregisters the listener,
 * but the filtered values persist across stop and start.
 */
package com.soldario.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度センサーと磁気センサーから方位を算出するクラス
 */
public class AzimuthTracker implements SensorEventListener {

    private SensorManager sensorManager;

    private Sensor accelerometer;
    private Sensor magnetometer;

    private float[] accelValues = new float[3];
    private float[] magValues = new float[3];

    private float azimuth = 0;
    protected AzimuthUpdateListener listener;

    public AzimuthTracker(Context context) {
        // getDefaultSensor returns null on a device without that sensor; the fields keep whatever
        // it returns.
        sensorManager =
                (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * リスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setListener(AzimuthUpdateListener listener) {
        this.listener = listener;
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no op
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Exponential smoothing: each reading contributes 3% and the previous filtered value 97%.
        // For example, starting from 0, a steady 9.81 becomes 0.29 after one event and about 2.6
        // after ten.
        final float alpha = 0.97f;

        // The lock keeps filtering, the matrix build and the callback together for one event at a
        // time, and the listener runs while the lock is held.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                accelValues[0] = alpha * accelValues[0] + (1 - alpha) * event.values[0];
                accelValues[1] = alpha * accelValues[1] + (1 - alpha) * event.values[1];
                accelValues[2] = alpha * accelValues[2] + (1 - alpha) * event.values[2];

            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                magValues[0] = alpha * magValues[0] + (1 - alpha) * event.values[0];
                magValues[1] = alpha * magValues[1] + (1 - alpha) * event.values[1];
                magValues[2] = alpha * magValues[2] + (1 - alpha) * event.values[2];

            }

            // The matrix is rebuilt on every event of either sensor, using the other sensor's
            // latest filtered values.
            float[] R = new float[9];
            float[] I = new float[9];

            // getRotationMatrix returns false when it cannot build a matrix, such as while the
            // arrays are still near their starting zeros just after start; then no callback fires.
            boolean success = SensorManager.getRotationMatrix(R, I, accelValues,
                    magValues);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]); // orientation
                // orientation[0] is in radians from -π to π, so the degrees span -180 to 180;
                // adding 360 and taking the remainder maps them to 0 up to 360, e.g. -90 becomes
                // 270.
                azimuth = (azimuth + 360) % 360;
                if (listener != null)
                    listener.onAzimuthChanged(azimuth);
            }
        }
    }
}
