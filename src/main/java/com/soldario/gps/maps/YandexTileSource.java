/*
 * Builds tile URLs for three styles of one tile service, chosen by an integer index: two map
 * styles that differ only in the fixed lang parameter, and a satellite style. The constructor
 * passes the style's name and its four mirror URL patterns to the osmdroid base class, with a zoom
 * range of 0–23 for every style. getTileURLString fills the pattern with x, y and zoom.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class YandexTileSource extends XYTileSource {

    private static final String [] names = {
        "YandexRU",
        "YandexINT",
        "YandexSAT"
    };
    
    /**
     * The label language is fixed inside each pattern rather than taken from the device locale.
     */
    private static final String [] ruUrls = {
        "http://vec01.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
        "http://vec02.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
        "http://vec03.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
        "http://vec04.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
    };
    
    private static final String [] enUrls = {
        "http://vec01.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
        "http://vec02.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
        "http://vec03.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
        "http://vec04.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
    };
    
    private static final String [] satelliteUrls = {
        "http://sat01.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
        "http://sat02.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
        "http://sat03.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
        "http://sat04.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
    };
    
    private static final String [][] urlsByStyle = {
        ruUrls,
        enUrls,
        satelliteUrls,
    };

    
    
    public YandexTileSource(int style) {
        // The four mirrors are passed one by one, so every row of urlsByStyle must hold at least
        // four patterns, and any extra entries are ignored. A style outside 0–2 throws
        // ArrayIndexOutOfBoundsException.
        super(names[style], null, 0, 23, 256, ".png", 
                urlsByStyle[style][0], 
                urlsByStyle[style][1],
                urlsByStyle[style][2],
                urlsByStyle[style][3]);
    }

    
    // Fills the base URL pattern with x, y and zoom level
    @Override
	public String getTileURLString(MapTile tile) {
        // A tile at x 19, y 10, zoom 5 gives x=19&y=10&z=5, followed by the pattern's fixed lang
        // parameter.
        return String.format(getBaseUrl(), tile.getX(), tile.getY(), tile.getZoomLevel());
    }

}
