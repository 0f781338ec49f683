/*
 * Builds tile URLs for six map styles chosen by an integer index. The constructor gives the
 * osmdroid base class the style's name, zoom range, extension and single URL pattern, and keeps
 * the index. getTileURLString uses that index to pick the argument order and to append the style's
 * extension to the filled pattern.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class OpenStreetMapTileSource extends XYTileSource 
{
    
    private static final String [] names = {
        "Mapnik",
        "Hike Bike",
        "Hiking Map (Nop)",
        "Hiking",
        "OpenSea Map",
        "4UMaps"
    };
        
    /**
     * One pattern per style, each taking zoom, x and y as path segments with no extension, since
     * the extension is appended separately.
     */
    private static final String [] urls = {
        "http://a.tile.openstreetmap.org/%s/%s/%s",
        "http://toolserver.org/tiles/hikebike/%s/%s/%s",
        "http://topo.wanderreitkarte.de/topo/%s/%s/%s",
        "http://maps.refuges.info/hiking/%s/%s/%s",
        "http://t1.openseamap.org/seamark/%s/%s/%s",
        "http://4umaps.eu/%s/%s/%s"
    };
    
    private static final String [] extensions = {
        ".png",
        ".png",
        ".png",
        ".png",
        ".png",
        ".png"
    };
    
    /**
     * Zoom limits per style. The sea map starts at 4 and the hiking style stops at 17.
     */
    private static final int [][] zoomRanges = {
        {2,18}, // mapnik
        {2,18}, // hike bike
        {2,18}, // hiking map (nop)
        {2,17}, // hiking
        {4,18}, // opensea
        {2,18}  // 4umaps
    };
    
    private int styleIndex;

    
    public OpenStreetMapTileSource(int style) {
        super(names[style], null, zoomRanges[style][0], zoomRanges[style][1], 256, extensions[style], urls[style]);
        // Set only after super returns, so a style outside 0–5 throws
        // ArrayIndexOutOfBoundsException before it is stored.
        styleIndex = style;
    }
    
    // Fills the base URL pattern and appends the style's file extension
    @Override
	public String getTileURLString(MapTile tile) {
    	String url;
    	
        switch (styleIndex) {
        case 0: // mapnik
        case 1: // hike bike
        case 2: // hiking map (nop)
        case 3: // hiking
        case 4: // opensea
        case 5: // 4umaps
            // For zoom 12, x 2100 and y 1360, this gives a path ending in /12/2100/1360, which
            // then gets ".png" appended below.
            url = String.format(getBaseUrl(), tile.getZoomLevel(), tile.getX(), tile.getY());
            break;
        default:
            url = String.format(getBaseUrl(), tile.getX(), tile.getY(), tile.getZoomLevel());
            break;
        }

        return url + extensions[styleIndex];
    }

}
