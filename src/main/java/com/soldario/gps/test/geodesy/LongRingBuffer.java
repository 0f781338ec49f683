/*
 * Allocates a fixed-size long array with its slot index at -1; a requested size of 0 means 20
 * slots.
 */
package com.soldario.gps.test.geodesy;

public class LongRingBuffer {
    private long[] values;
    private int size;
    private int index;
    public LongRingBuffer(int size)
    {
        this.size = size;
        if (this.size == 0) {
            this.size = 20;
        }
        values = new long[this.size];
        index = -1;
    }
}
