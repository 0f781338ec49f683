/*
 * Builds tile URLs for five layer types from fixed tables indexed by the type constant. The
 * constructor picks the name, zoom range and four server templates for that index, and
 * getTileURLString fills a template with the device language and the tile's x, y and zoom.
 */
package com.soldario.gps.maps;

import java.util.Locale;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class MyOSMGoogleMapTileSource extends XYTileSource {

	public static final int TILE_TYPE_OGSTR = 0;
	public static final int TILE_TYPE_OGSAT = 1;
	public static final int TILE_TYPE_OGHYB = 2;
	public static final int TILE_TYPE_OGTER = 3;
	public static final int TILE_TYPE_OGTRH = 4;
	/**
	 * MAP_NAMES, BASE_URL and ZOOM_LEVEL are parallel by index, so the TILE_TYPE_* values 0–4 must
	 * match their order, and a new type needs an entry in each.
	 */
	private static final String MAP_NAMES[] = { "OSMGoogleStreet",
			"OSMGoogleSat", "OSMGoogleHybrid","OSMGoogleTerrain","OSMGoogleTerrainHyb" };
	/**
	 * Each type's four templates differ only in the server host; the layer is fixed by the lyrs
	 * value.
	 */
	private static final String BASE_URL_OGSTR[] = {
			"http://mt0.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
			"http://mt1.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
			"http://mt2.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s",
			"http://mt3.google.com/vt/lyrs=m&hl=%s&x=%s&y=%s&z=%s" };
	private static final String BASE_URL_OGSAT[] = {
			"http://mt0.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
			"http://mt1.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
			"http://mt2.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s",
			"http://mt3.google.com/vt/lyrs=s&hl=%s&x=%s&y=%s&z=%s" };
	private static final String BASE_URL_OGHYB[] = {
			"http://mt0.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
			"http://mt1.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
			"http://mt2.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s",
			"http://mt3.google.com/vt/lyrs=y&hl=%s&x=%s&y=%s&z=%s" };
	private static final String BASE_URL_OGTER[] = {
			"http://mt0.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
			"http://mt1.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
			"http://mt2.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s",
			"http://mt3.google.com/vt/lyrs=t&hl=%s&x=%s&y=%s&z=%s" };
	private static final String BASE_URL_OGTRH[] = {
			"http://mt0.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
			"http://mt1.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
			"http://mt2.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s",
			"http://mt3.google.com/vt/lyrs=p&hl=%s&x=%s&y=%s&z=%s"};
	private static final String BASE_URL[][] = { BASE_URL_OGSTR, BASE_URL_OGSAT, BASE_URL_OGHYB, BASE_URL_OGTER,BASE_URL_OGTRH };
	/**
	 * Rows are {min, max} zoom; e.g. satellite allows 3 to 21, and both terrain types allow 3 to
	 * 15.
	 */
	private static final int ZOOM_LEVEL[][] = {
			{ 3, 22 }, { 3, 21 }, { 3, 21 },
			{ 3, 15 }, { 3, 15 }};
	
	private String lang = "en";

	/**
	 * A typ outside 0–4 throws ArrayIndexOutOfBoundsException from the table lookups.
	 */
	public MyOSMGoogleMapTileSource(int typ) {
		super(MAP_NAMES[typ], null, ZOOM_LEVEL[typ][0], ZOOM_LEVEL[typ][1],
				256, ".jpg", BASE_URL[typ]);
		// Replaces the "en" default with the device language code, read once here, so a later
		// locale change does not reach this instance.
		this.lang = Locale.getDefault().getLanguage();
	}

	public String getTileURLString(MapTile tile) {
		// Argument order must follow the template's hl, x, y, z; e.g. lang "de", x=8, y=5, zoom 4
		// gives hl=de&x=8&y=5&z=4. The ".jpg" given to the super constructor is not appended.
		return String.format(getBaseUrl(), lang, tile.getX(), tile.getY(),
				tile.getZoomLevel());
	}

}
