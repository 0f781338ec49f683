/*
 * Builds tile URLs for four map styles of one tile service, chosen by an integer index. The
 * constructor gives the osmdroid base class the style's name, a zoom range of 3–20 shared by all
 * four styles, and a single URL pattern. getTileURLString fills that pattern with the tile's zoom,
 * x and y.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class OviTileSource extends XYTileSource 
{

    private static final String [] names = {
        "OviNormal",
        "OviSatellite",
        "OviHybrid",
        "OviTerrain"
    };
    /**
     * Single pattern per style. The image format is already part of the path, so the .png
     * extension given to the base class is not appended.
     */
    private static final String [] normalUrls = {
        "http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/normal.day/%s/%s/%s/256/png8"
    };
    private static final String [] satelliteUrls = {
        "http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/satellite.day/%s/%s/%s/256/png8"
    };
    private static final String [] hybridUrls = {
        "http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/hybrid.day/%s/%s/%s/256/png8"
    };
    private static final String [] terrainUrls = {
        "http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/terrain.day/%s/%s/%s/256/png8"
    };
    
    private static final String [][] urlsByStyle = {
        normalUrls,
        satelliteUrls,
        hybridUrls,
        terrainUrls,
    };
    private static final int [][] zoomRanges = {
        {3,20}, // normal
        {3,20}, // satellite
        {3,20}, // hybrid
        {3,20}, // terrain
    };
    
    
    public OviTileSource(int style) {
    	super(names[style], null, zoomRanges[style][0], zoomRanges[style][1], 256, ".png", urlsByStyle[style]);
    }
    
    // Fills the base URL pattern with zoom level, x and y
    @Override
	public String getTileURLString(MapTile tile) {
        // For zoom 10, x 540 and y 330, the URL ends in /10/540/330/256/png8.
        return String.format(getBaseUrl(), tile.getZoomLevel(), tile.getX(), tile.getY());
    }
}
