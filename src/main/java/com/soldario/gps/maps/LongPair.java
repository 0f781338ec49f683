package com.soldario.gps.maps;

/**
 * Data structure that holds a pair of long values.
 */

public class LongPair {

    public LongPair(long f, long s) {
        this.first = f;
        this.second = s;
    }

    public long first;
    public long second;
}
