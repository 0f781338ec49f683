package com.soldario.sensor;

/**
 * リスナーインターフェース（AzimuthTracker用）
 * 方位が算出された場合にコールバック
 * 方位（度）が引数として設定されている。
 */
public interface AzimuthUpdateListener {

    /**
     * 値が変化した場合にコールバック
     */
    void onAzimuthChanged(float azimuth);
}
