/*
 * Supplies 256-pixel JPEG map tiles addressed by quadkey for zoom levels 1 to 19. The constructor
 * fixes a market tag built from the locale. setStyle picks the one-letter style code that
 * getTileURLString puts before the quadkey. pathBase gives each style its own cache folder.
 */
package com.soldario.gps.maps;

import java.util.Locale;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.QuadTreeTileSource;

/**
 * Bing tile source (quadkey tiles) in the user's market
 */
public class LocaleTileSource extends QuadTreeTileSource {

    private static final String [] urls = {
        "http://ecn.t0.tiles.virtualearth.net/tiles/",
        "http://ecn.t1.tiles.virtualearth.net/tiles/",
        "http://ecn.t2.tiles.virtualearth.net/tiles/",
        "http://ecn.t3.tiles.virtualearth.net/tiles/",
    };

    private String market;
    private String style = "Road";
    private String letter = "r";

    public LocaleTileSource(Locale locale) {
        super("Bing", null, 1, 19, 256, ".jpeg", urls);
        // Language and country joined by a hyphen, e.g. Locale("de", "DE") gives "de-DE".
        market = locale.getLanguage() + "-" + locale.getCountry();
    }

    // Style "Aerial", "AerialWithLabels" or "Road"
    public void setStyle(String style) {
        // The style name is stored as given, so pathBase uses it even when an unknown name falls
        // back to letter "r".
        this.style = style;
        if (style.equals("Aerial")) {
            letter = "a";
        } else if (style.equals("AerialWithLabels")) {
            letter = "h";
        } else {
            letter = "r";
        }
    }

    // Base URL, style letter, quadkey and market
    @Override
    public String getTileURLString(MapTile tile) {
        // Tile URL is the source's base URL, the style letter, the quadkey of the tile from
        // quadTree, then the market parameter.
        return getBaseUrl() + letter + quadTree(tile) + ".jpeg?g=1&mkt=" + market;
    }

    // One cache folder per style
    @Override
    public String pathBase() {
        return "Bing" + style;
    }

}
