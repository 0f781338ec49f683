/*
 * Tile source for three layers. The constructor picks the name and four host templates by type
 * index and gives every type zoom 0 to 23, and getTileURLString fills the chosen template with x,
 * y and zoom.
 */
package com.soldario.gps.maps;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class MyYandexMapTileSource extends XYTileSource {

	public static final int TILE_TYPE_RU = 0;
	public static final int TILE_TYPE_INT = 1;
	public static final int TILE_TYPE_SAT = 2;

	private static final String MAP_NAMES[] = { "YandexRU", "YandexINT",
		"YandexSAT" };
	/**
	 * The language is fixed inside each template, so TILE_TYPE_RU and TILE_TYPE_INT differ only in
	 * the lang parameter; the satellite set also uses another layer and other hosts.
	 */
	private static final String BASE_URL_RU[] = { "http://vec01.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
		"http://vec02.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
		"http://vec03.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU",
		"http://vec04.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=ru-RU"};
	private static final String BASE_URL_INT[] = { "http://vec01.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
		"http://vec02.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
		"http://vec03.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US",
		"http://vec04.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&lang=en-US"};
	private static final String BASE_URL_SAT[] = { "http://sat01.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
		"http://sat02.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
		"http://sat03.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US",
		"http://sat04.maps.yandex.net/tiles?l=sat&x=%s&y=%s&z=%s&lang=en-US"};
	private static final String BASE_URL[][] = { BASE_URL_RU, BASE_URL_INT,
		BASE_URL_SAT };

	public MyYandexMapTileSource(int typ) {
		// The zoom range is the same for all three types, so no per-type zoom table exists here.
		super(MAP_NAMES[typ], null, 0, 23,
				256, ".png", BASE_URL[typ]);
	}

	public String getTileURLString(MapTile tile) {
		// Order follows the x, y, z query parameters; tile x=5, y=3, zoom 3 yields x=5&y=3&z=3.
		// The ".png" given to super is not appended.
		return String.format(getBaseUrl(), tile.getX(), tile.getY(),
				tile.getZoomLevel());
	}

}
