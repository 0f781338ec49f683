/*
 * Draws the visible map tiles from the tile provider, using the no_tile drawable wherever the
 * provider returns null. Each draw converts the view's bounding box corners through TileMath into
 * a range of tile indices at the current zoom. It then projects the first tile's corner back to
 * screen pixels and paints 256-pixel squares row by row, moving the scratch point tileOrigin
 * across and down.
 */
package com.soldario.gps.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.soldario.gps.test.free.R;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

/**
 * Tiles overlay that draws the visible tiles itself and shows a placeholder
 * image where a tile is not available.
 */
public class TileOverlay extends TilesOverlay {
    /** Scratch tile rect to use when adjusting the overlay bounds */
    private final Rect tileRect = new Rect();

    /** Scratch point to use when adjusting the overlay bounds */
    private final Point tileOrigin = new Point();
    private Drawable missingTile;

    public TileOverlay(MapTileProviderBase aTileSource,
            Context ctx) {
        super(aTileSource, ctx);
        missingTile = ctx.getResources().getDrawable(R.drawable.no_tile);
    }

    @Override
    protected void draw(final Canvas canvas, final MapView mapView,
            boolean shadow) {

        final int zoom = mapView.getZoomLevel();
        final MapView.Projection projection = mapView.getProjection();

        final BoundingBoxE6 bb = mapView.getBoundingBox();

        // The northwest corner becomes lower and the southeast corner upper; these arrays hold
        // longitude before latitude.
        double[] lower = TileMath.latLonToMercator(new double[] {
                bb.getLonWestE6() / 1E6, bb.getLatNorthE6() / 1E6 });
        double[] upper = TileMath.latLonToMercator(new double[] {
                bb.getLonEastE6() / 1E6, bb.getLatSouthE6() / 1E6 });
        upper = TileMath.mercatorToPixel(upper);
        lower = TileMath.mercatorToPixel(lower);
        long[] tileLower = TileMath.mercatorToTile(lower, zoom);
        long[] tileUpper = TileMath.mercatorToTile(upper, zoom);

        // Sizes the provider's cache to the number of tiles in the range: x 3..5 and y 7..8 give 3
        // * 2 = 6 tiles.
        mTileProvider.ensureCapacity((int) ((tileUpper[1] - tileLower[1] + 1) * (tileUpper[0] - tileLower[0] + 1)));

        lower = TileMath.tileToPixel(new long[] { tileLower[0], tileLower[1] },
                zoom);
        // The first tile's corner pixel goes back to longitude and latitude so the map projection
        // can place it on screen; GeoPoint takes latitude first, hence the swapped indices.
        double[] tileLowerLatLon = TileMath.mercatorToLatLon(TileMath
                .pixelToMercator(new long[] { (long) lower[0], (long) lower[1] }));
        projection.toPixels(new GeoPoint(tileLowerLatLon[1], tileLowerLatLon[0]),
                tileOrigin);

        for (int y = (int) tileLower[1]; y <= tileUpper[1]; y++) {
            int tileDelta = 0;
            for (int x = (int) tileLower[0]; x <= tileUpper[0]; x++, tileDelta++) {
                MapTile tileLoc = new MapTile(zoom, x, y);

                Drawable drawable_tile = mTileProvider.getMapTile(tileLoc);
                if (drawable_tile == null) {
                    drawable_tile = missingTile;
                }

                if (drawable_tile != null) {
                    tileRect.set(tileOrigin.x, tileOrigin.y, tileOrigin.x
                            + 256, tileOrigin.y + 256);
                    drawable_tile.setBounds(tileRect);
                    drawable_tile.draw(canvas);
                }
                // Steps one tile right; tileDelta counts the columns drawn in this row.
                tileOrigin.x += 256;
            }
            // Rewinds to the first column before going one row down: after 3 tiles x has moved 768
            // pixels, and 256 * 3 takes it back.
            tileOrigin.x -= 256 * tileDelta;
            tileOrigin.y += 256;
        }
    }
}
