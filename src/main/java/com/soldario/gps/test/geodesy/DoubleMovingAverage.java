/*
 * Keeps the latest doubles in a fixed circular array and returns the mean over every slot; a
 * requested size of 0 means 20 slots.
 */
package com.soldario.gps.test.geodesy;

public class DoubleMovingAverage {

    private double[] values;
    private int size;
    private int index;
    public DoubleMovingAverage(int size)
    {
        this.size = size;
        if (this.size == 0) {
            this.size = 20;
        }
        values = new double[this.size];
        index = -1;
    }

    private double computeAverage() {
        double avg = 0.00;
        for (int i = 0; i < size; i++) {
            avg += values[i];
        }
        return avg / size;
    }

    public double getAverage() {
        return computeAverage();
    }

    public void add(double value) {
        // The first add copies the value into every slot, so the mean equals it at once instead of
        // being pulled toward zero.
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
