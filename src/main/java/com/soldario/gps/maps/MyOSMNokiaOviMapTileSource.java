/*
 * Tile source for four map styles. The constructor chooses each style's one-template URL table,
 * name and zoom range by index, and getTileURLString fills the template with zoom, x and y in that
 * order.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class MyOSMNokiaOviMapTileSource extends XYTileSource {

	public static final int TILE_TYPE_OVI_NOR = 0;
	public static final int TILE_TYPE_OVI_SAT = 1;
	public static final int TILE_TYPE_OVI_HYB = 2;
	public static final int TILE_TYPE_OVI_TER = 3;

	private static final String MAP_NAMES[] = { "OviNormal", "OviSatellite", "OviHybrid", "OviTerrain" };
	
	/**
	 * Each type has one template, so every tile of that type goes to the same host; the path ends
	 * in a fixed format segment rather than an extension.
	 */
	private static final String BASE_URL_OVI_NOR[] = {"http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/normal.day/%s/%s/%s/256/png8",};
	private static final String BASE_URL_OVI_SAT[] = {"http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/satellite.day/%s/%s/%s/256/png8",};
	private static final String BASE_URL_OVI_HYB[] = {"http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/hybrid.day/%s/%s/%s/256/png8",};
	private static final String BASE_URL_OVI_TER[] = {"http://maptile.maps.svc.ovi.com/maptiler/maptile/newest/terrain.day/%s/%s/%s/256/png8",};

	private static final String BASE_URL[][] = { BASE_URL_OVI_NOR, BASE_URL_OVI_SAT, BASE_URL_OVI_HYB, BASE_URL_OVI_TER};
	private static final int ZOOM_LEVEL[][] = {{ 3, 20 }, { 3, 20 }, { 3, 20 }, { 3, 20 }};
	
	public MyOSMNokiaOviMapTileSource(int typ) {
		super(MAP_NAMES[typ], null, ZOOM_LEVEL[typ][0], ZOOM_LEVEL[typ][1], 256, ".png",
				BASE_URL[typ]);
	}

	@Override
	public String getTileURLString(MapTile tile) {
		// Unlike the x, y, z sources, the path puts zoom first: zoom 5, x 17, y 10 fills
		// /5/17/10/. The ".png" given to super is not added here.
		String url = String.format(getBaseUrl(), tile.getZoomLevel(), tile.getX(), tile.getY());
		return url;
	}

}
