package com.soldario.gps.test.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
