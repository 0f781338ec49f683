package com.soldario.gps.maps;

/**
 * Scroll listener
 */
public interface ScrollListener {

    /**
     * Triggered when the map is scrolled
     *
     * @param lat lat
     * @param lon lon
     */
    void onScroll(int lat, int lon);

    /**
     * Triggered when the scrolling has ended
     *
     * @param lat lat
     * @param lon lon
     */
    void onScrollEnded(int lat, int lon);
}
