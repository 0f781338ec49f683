/*
 * Tile source for six map styles whose URL template, image extension and zoom range are looked up
 * by type index at construction. The index is also kept, so the extension and argument order can
 * be chosen when URLs are built.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class MyOSMTileSource extends XYTileSource {

	public static final int TILE_TYPE_MAPNIK = 0;
	public static final int TILE_TYPE_HBK = 1;
	public static final int TILE_TYPE_HORSE_TREK = 2;
	public static final int TILE_TYPE_HIKING = 3;
	public static final int TILE_TYPE_OPENSEA = 4;
	public static final int TILE_TYPE_4UMAPS = 5;

	private static final String MAP_NAMES[] = { "Mapnik", "Hike Bike",
		"Hiking Map (Nop)", "Hiking", "OpenSea Map", "4UMaps" };
	private static final String BASE_URL[] = {
		"http://a.tile.openstreetmap.org/%s/%s/%s",
		"http://toolserver.org/tiles/hikebike/%s/%s/%s",
		"http://topo.wanderreitkarte.de/topo/%s/%s/%s",
		"http://maps.refuges.info/hiking/%s/%s/%s",
		"http://t1.openseamap.org/seamark/%s/%s/%s",
		"http://4umaps.eu/%s/%s/%s",
	};
	
	/**
	 * Every type uses .png, appended after formatting because the templates carry no extension.
	 */
	private static final String IMG_TYPE[] = {".png", ".png", ".png", ".png", ".png", ".png"};
	/**
	 * {min, max} zoom per type; TILE_TYPE_OPENSEA starts at 4 and TILE_TYPE_HIKING stops at 17.
	 */
	private static final int ZOOM_LEVEL[][] = {
		{ 2, 18 }, { 2, 18 }, { 2, 18 }, { 2, 17 }, { 4, 18 }, {2, 18}
	};
	
	private int tileType = 0;

	public MyOSMTileSource(int typ) {
		super(MAP_NAMES[typ], null, ZOOM_LEVEL[typ][0], ZOOM_LEVEL[typ][1],
				256, IMG_TYPE[typ], BASE_URL[typ]);
		// Kept because getTileURLString needs the type again to index IMG_TYPE and pick the
		// branch.
		this.tileType = typ;
	}

	public String getTileURLString(MapTile tile) {
		String imgType = IMG_TYPE[tileType];

		switch (tileType) {
		case TILE_TYPE_MAPNIK:
		case TILE_TYPE_HBK:
		case TILE_TYPE_HORSE_TREK:
		case TILE_TYPE_HIKING:
		case TILE_TYPE_OPENSEA:
		case TILE_TYPE_4UMAPS:
			// All six types fall through to zoom/x/y order; e.g. zoom 12, x 2200, y 1343 gives
			// .../12/2200/1343.png.
			return String.format(getBaseUrl(), tile.getZoomLevel(), tile.getX(), tile.getY()) + imgType;
		}

		return String.format(getBaseUrl(), tile.getX(), tile.getY(), tile.getZoomLevel()) + imgType;
	}

}
