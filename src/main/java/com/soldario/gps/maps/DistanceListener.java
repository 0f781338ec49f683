package com.soldario.gps.maps;

/**
 * Distance listener
 */
public interface DistanceListener {

    /**
     * Callback triggered when the points are updated
     *
     * @param gpsDistance computed value for the current points
     */
    void onDistanceChanged(double gpsDistance);

    /**
     * Callback triggered when points changed
     */
    void onPointsChanged();

}
