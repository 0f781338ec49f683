/*
 * Builds map tile URLs for five styles of one web tile service, chosen by an integer index. The
 * constructor uses that index to pick a name, a zoom range and a set of four mirror URL patterns,
 * and hands them to the osmdroid base class. For each requested tile, getTileURLString fills the
 * base class's current pattern with the device language read at construction and the tile's x, y
 * and zoom.
 */
package com.soldario.gps.maps;

import java.util.Locale;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class GoogleTileSource extends XYTileSource {

    /**
     * Indexed by the constructor's style argument. This array, urlsByStyle and zoomRanges must
     * keep the same order and length, and a style outside 0–4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String [] names = {
        "OSMGoogleStreet",
        "OSMGoogleSat",
        "OSMGoogleHybrid",
        "OSMGoogleTerrain",
        "OSMGoogleTerrainHyb"
    };
    
    
    /**
     * Four equivalent patterns for one style. Each takes language, x, y and zoom in that order to
     * match the format call in getTileURLString.
     */
    private static final String [] streetUrls = {
        "http://mt0.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
        "http://mt1.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
        "http://mt2.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
        "http://mt3.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
    };
    
    private static final String [] satelliteUrls = {
        "http://mt0.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
        "http://mt1.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
        "http://mt2.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
        "http://mt3.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
    };
    
    private static final String [] hybridUrls = {
        "http://mt0.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
        "http://mt1.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
        "http://mt2.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
        "http://mt3.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
    };

    private static final String [] terrainUrls = {
        "http://mt0.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
        "http://mt1.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
        "http://mt2.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
        "http://mt3.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
    };
    
    private static final String [] terrainHybridUrls = {
        "http://mt0.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
        "http://mt1.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
        "http://mt2.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
        "http://mt3.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
    };
    
    private static final String [][] urlsByStyle = {
        streetUrls,
        satelliteUrls,
        hybridUrls,
        terrainUrls,
        terrainHybridUrls,
    };
    
    /**
     * Minimum and maximum zoom per style, passed to the base class. The terrain styles stop at 15
     * while street reaches 22.
     */
    private static final int [][] zoomRanges = {
        {3, 22},    // street
        {3, 21},    // satellite
        {3, 21},    // hybrid
        {3, 15},    // terrain
        {3, 15},    // terrain hybrid
    };
    
    /**
     * Always replaced in the constructor by the default locale's language code, such as "de". It
     * is read only once, so a later locale change does not affect an existing instance.
     */
    private String language = "en";

	
    public GoogleTileSource(int style) {
    	// 256 is the tile size in pixels. The .jpg extension is stored by the base class but is
    	// not appended by getTileURLString.
    	super(names[style], null, zoomRanges[style][0], zoomRanges[style][1], 256, ".jpg", urlsByStyle[style]);
        language = Locale.getDefault().getLanguage();
    }

    // Fills the base URL pattern with language, x, y and zoom level
    @Override
	public String getTileURLString(MapTile tile) {
        // With language "de" and a tile at x=5, y=3, zoom 4, the pattern ends in
        // hl=de&x=5&y=3&z=4.
        return String.format(getBaseUrl(), language, tile.getX(), tile.getY(), tile.getZoomLevel());
    }

}
