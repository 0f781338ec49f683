/*
 * Keeps the latest floats in a fixed circular array and returns the mean over every slot; a
 * requested size of 0 means 20 slots.
 */
package com.soldario.gps.test.geodesy;

public class FloatMovingAverage {

    private float[] values;
    private int size;
    private int index;
    public FloatMovingAverage(int size)
    {
        this.size = size;
        if (this.size == 0) {
            this.size = 20;
        }
        values = new float[this.size];
        index = -1;
    }

    private float computeAverage() {
        float avg = 0.00f;
        for (int i = 0; i < size; i++) {
            avg += values[i];
        }
        return avg / size;
    }

    public float getAverage() {
        return computeAverage();
    }

    public void add(float value) {
        // Only the first add fills all slots with the value, so one sample already gives an
        // average equal to itself.
        if (index == -1) {
            for (int i = 0; i < values.length; i++) {
                values[i] = value;
            }
        }
        index++;
        if (index >= size) {
            index = 0;
        }
        values[index] = value;
    }
}
