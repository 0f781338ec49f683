/*
 * Drives an osmdroid map view, held in a static field shared by every instance, and the overlays
 * drawn on it. setMapSourceId builds a ScrollingMapView for source ids 2 to 25, picks its tile
 * source, reads the zoom limits and adds a fresh DistanceOverlay. After that, addPathOverlays,
 * showLocationOverlay and loadMarkers add the track, position and flag overlays. Nearly every
 * other method switches on layerType and acts only when it is 1, passing points, anchor, rotation,
 * zoom and colors to the matching overlay. Waypoint messages from the flag overlay return through
 * MarkerHandler, and the JSON helpers convert paths to and from an lt/lg/dp/ds array.
 */
package com.soldario.listeners;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.maps.AccuracyOverlay;
import com.soldario.gps.maps.DistanceOverlay;
import com.soldario.gps.maps.FlagOverlay;
import com.soldario.gps.maps.GoogleTileSource;
import com.soldario.gps.maps.LocaleTileSource;
import com.soldario.gps.maps.OpenStreetMapTileSource;
import com.soldario.gps.maps.OviTileSource;
import com.soldario.gps.maps.ScrollListener;
import com.soldario.gps.maps.ScrollingMapView;
import com.soldario.gps.maps.TileOverlay;
import com.soldario.gps.maps.TrackOverlay;
import com.soldario.gps.maps.YandexTileSource;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.PolygonUtils;
import com.soldario.gps.test.model.Coordinates;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.service.RecordingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * マップホスト
 */
public class MapHost {

    /**
     * マップのソース名一覧
     */
    public static final String[][] tileSourceNames = {
            {"GSTR", "Google"},
            {"GSAT", "Google"},
            {"ONIK", "Mapnik"},
            {"OQOS", "MapQuest"},
            {"OCYC", "CycleMap"},
            {"OPTR", "Public Transport"},
            {"BAER", "Bing"},
            {"BAEL", "Bing"},
            {"BROA", "Bing"},
            {"YRU", "Yandex"},
            {"YINT", "Yandex"},
            {"YSAT", "Yandex"},
            {"OGSTR", "Google"},
            {"OGSAT", "Google"},
            {"OGHYB", "Google"},
            {"OGTER", "Google"},
            {"OGTRH", "Google"},
            {"OHBK", "Hike & Bike Map"},
            {"OVINOR", "Ovi"},
            {"OVISAT", "Ovi"},
            {"OVIHYB", "Ovi"},
            {"OVITER", "Ovi"},
            {"OHTRK", "Reit- und Wanderkarte"},
            {"OHIKE", "Hiking"},
            {"OSEAM", "OpenSeaMap"},
            {"4UMAPS", "4UMaps"},
    };

    /**
     * Callbacks held for helper classes in this package; markerListener is read by MarkerHandler
     * whenever a Waypoint message reaches it, and while it is null that message is dropped.
     */
    protected ZoomListener mapListener;
    protected FixListener markerListener;
    protected ValueListener pathListener;

    /**
     * タイルソースを生成します。
     *
     * @param style タイルソースのスタイル名
     * @return an instance of the tile source
     */
    private LocaleTileSource createBingSource(String style) {
        // Uses the locale of the context's current configuration, then applies the style string,
        // e.g. "Road" for source id 8.
        LocaleTileSource tile = new LocaleTileSource(this.context.getResources().getConfiguration().locale);
        tile.setStyle(style);
        return tile;
    }

    /**
     * Yandexタイル生成
     *
     * @param layer layer index [0..2]
     * @return タイル生成
     */
    private YandexTileSource createYandexSource(int layer) {
        return new YandexTileSource(layer);
    }

    /**
     * Googleタイル生成
     *
     * @param style スタイルインデックス(0-4)
     * @return Googleタイルインスタンス
     */
    private GoogleTileSource createGoogleSource(int style) {
        return new GoogleTileSource(style);
    }

    /**
     * Oviタイル生成
     *
     * @param style スタイルインデックス(0-3)
     * @return Oviタイル
     */
    private OviTileSource createOviSource(int style) {
        return new OviTileSource(style);
    }

    /**
     * Online Open Street Mapタイル/テーマ生成
     *
     * @param style スタイルインデックス
     * @return Open Street Mapタイル・マップテーマ
     */
    private OpenStreetMapTileSource createOpenStreetMapSource(int style) {
        return new OpenStreetMapTileSource(style);
    }

    /**
     * Defaults used until updateZoomLimits reads real limits from the tile provider; zoomLevel
     * also serves getZoomLevel when no layer is active and seeds the flag overlay's zoom.
     */
    private int minZoom = 0;
    private int maxZoom = 15;
    private int zoomLevel = 15;
    /**
     * Only the value 1 is acted on by any switch; it stays 0 until setMapSourceId gets an id from
     * 2 to 25, and until then most methods do nothing or return null, 0 or the stored zoom.
     */
    private int layerType;
    private Context context;

    private int sourceId;
    /**
     * Static, so whichever view the latest setMapSourceId call built is the one every MapHost
     * instance reaches.
     */
    private static ScrollingMapView mapView = null;
    private AccuracyOverlay locationOverlay;
    private TrackOverlay recordingPathOverlay;
    private TrackOverlay externalPathOverlay;
    /**
     * Recreated by each setMapSourceId call with an id from 2 to 25; most methods that use it have
     * no null check and need that call first.
     */
    DistanceOverlay recordingOverlay;
    private FlagOverlay markerOverlay;
    /**
     * Set only for sources 9 to 11, where tiles come from this separate provider drawn through
     * tileOverlay instead of the view's own tile source.
     */
    private MapTileProviderBasic tileOverlayProvider;
    private TileOverlay tileOverlay;
    /**
     * Static caches filled by the first constructor call; zero and null mean not loaded yet, so
     * later instances reuse the first context's dimensions and icon.
     */
    private static float flagSize = 0;
    private static float flagBorder = 0;
    private static MarkerIcon flagBitmapCache = null;
    /**
     * The -9999 pair marks that no anchor has been applied; setAnchorPoint compares against it to
     * skip a repeated identical anchor, and clearAnchor restores it.
     */
    private int lastAnchorLatitudeE6 = -9999;
    private int lastAnchorLongitudeE6 = -9999;
    private Handler markerHandler;

    public MapHost(Context context) {
        super();
        // MarkerHandler relies on Handler's no-argument constructor, so it binds to the Looper of
        // the thread running this constructor, and that thread must have one.
        markerHandler = new MarkerHandler(this);
        this.context = context;

        if (flagSize == 0f)
            flagSize = context.getResources().getDimension(R.dimen.flag_size);

        if (flagBorder == 0f)
            flagBorder = context.getResources().getDimension(R.dimen.flag_border);

        // The icon is built from the two dimensions loaded just above, so it must come after them.
        if (flagBitmapCache == null)
            flagBitmapCache = new MarkerIcon(context, flagSize, flagBorder, 0x60FF0000, 128, 0);

    }

    /**
     * This field initializer runs before the constructor body and hands the adapter a reference to
     * this instance; each new map view receives it in setMapSourceId.
     */
    ScrollListener scrollListener = new MapListenerAdapter(this);

    /**
     * タイルプロバイダから最小・最大ズームレベルを取得します。
     */
    private void updateZoomLimits() {
        // Only layer 1 has a provider to ask, and other layers keep the previous limits; for
        // sources 9 to 11 the Yandex tiles sit on tileOverlayProvider, so the limits read here
        // come from the view's own provider.
        switch (this.layerType) {
            case 1:
                MapTileProviderBase tileProvider = this.mapView.getTileProvider();
                this.minZoom = tileProvider.getMinimumZoomLevel();
                this.maxZoom = tileProvider.getMaximumZoomLevel();
                break;
        }
    }

    /**
     * Turns a JSON array of objects with integer lt and lg (E6 degrees) and numeric dp and ds into
     * Coordinates, with accuracy and bearing narrowed to float. For example,
     * [{"lt":35000000,"lg":139000000,"dp":5,"ds":90}] gives one point at 35.0, 139.0. Null input
     * returns an empty list; on malformed JSON or a missing key the exception is caught and the
     * points parsed before it are returned.
     */
    public List<Coordinates> parsePathJson(String indata) {
        List<Coordinates> path = new ArrayList<Coordinates>();

        if (indata != null) {
            try {
                JSONArray in = new JSONArray(indata);
                for (int i = 0; i < in.length(); i++) {
                    JSONObject obj = in.getJSONObject(i);
                    Coordinates rec = new Coordinates();
                    rec.setLatitudeE6(obj.getInt("lt"));
                    rec.setLongitudeE6(obj.getInt("lg"));
                    rec.setAccuracy((float) obj.getDouble("dp"));
                    rec.setBearing((float) obj.getDouble("ds"));

                    path.add(rec);
                }
            } catch (JSONException e) {
            }
        }
        return path;
    }

    /**
     * パスオーバーレイを追加します。
     */
    public void addPathOverlays() {
        // The dimensions and color are read before the layer check, so these resources are looked
        // up whatever the source.
        float external = context.getResources().getDimension(R.dimen.path_external);
        float recording = context.getResources().getDimension(R.dimen.path_recording);
        int recordingColor = context.getResources().getColor(R.color.pathRecording);
        switch (this.layerType) {
            case 1:
                // The external track is added first and the recording track after it, so the
                // recording track sits later in the overlay list; both are dropped when
                // setMapSourceId clears the overlays and must be added again.
                this.externalPathOverlay = new TrackOverlay(this.context, 1);
                this.externalPathOverlay.setColor(RecordingService.getExternalPathColor());
                this.externalPathOverlay.setStrokeWidth(external);
                this.mapView.getOverlays().add(this.externalPathOverlay);

                this.recordingPathOverlay = new TrackOverlay(this.context, 0);
                this.recordingPathOverlay.setColor(recordingColor);
                this.recordingPathOverlay.setStrokeWidth(recording);
                this.mapView.getOverlays().add(this.recordingPathOverlay);
                break;
        }
    }

    /**
     * 距離ラベルの回転を設定します。
     *
     * @param rotation       回転角度
     * @param rotationOffset 回転オフセット
     */
    public void setRotation(float rotation, float rotationOffset) {
        switch (this.layerType) {
            case 1:
                // recordingOverlay is used without a null check, so setMapSourceId with an id from
                // 2 to 25 must have run first.
                this.recordingOverlay.setRotation(rotation, rotationOffset);
                break;
        }
    }

    /**
     * マップのソースを設定します。
     *
     * @param sourceId マップID
     */
    public void setMapSourceId(int sourceId) {
        this.sourceId = sourceId;

        // The old view is detached by emptying its parent, which removes every child of that
        // container, not only the map; its overlays are cleared before a new view takes its place.
        if (mapView != null) {
            ViewGroup container = (ViewGroup) mapView.getParent();
            if (container != null) {
                container.removeAllViews();
                container.removeAllViewsInLayout();
            }

            mapView.getOverlays().clear();
        }

        switch (this.sourceId) {
            case 2: // fall-through
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // Every id from 2 to 25 builds a fresh view wired to scrollListener; other ids
                // leave layerType and the old view reference as they were, and the source switch
                // below does nothing for them.
                this.layerType = 1;
                this.mapView = new ScrollingMapView(this.context, 256);
                this.mapView.setOnScrollingListener(this.scrollListener);
                break;
        }
        // マップを選択します。
        switch (this.sourceId) {
            // Ids 2 to 5 use osmdroid's built-in sources, 6 to 8 LocaleTileSource styles, 12 to 16
            // GoogleTileSource styles 0 to 4, 17 and 22 to 25 OpenStreetMapTileSource styles 1 to
            // 5, and 18 to 21 OviTileSource styles 0 to 3.
            case 2:
                this.mapView.setTileSource(TileSourceFactory.MAPNIK);
                break;
            case 3:
                this.mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
                break;
            case 4:
                this.mapView.setTileSource(TileSourceFactory.CYCLEMAP);
                break;
            case 5:
                this.mapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);
                break;
            case 6:
                this.mapView.setTileSource(createBingSource("Aerial"));
                break;
            case 7:
                this.mapView.setTileSource(createBingSource("AerialWithLabels"));
                break;
            case 8:
                this.mapView.setTileSource(createBingSource("Road"));
                break;
            case 9:
                // Yandex layers 0 to 2 are not set on the view itself. Each gets its own provider,
                // which reports finished tile loads to the view's handler and is wrapped in a
                // TileOverlay that replaces the view's tiles overlay.
                this.tileOverlayProvider = new MapTileProviderBasic(this.context);
                this.tileOverlayProvider.setTileSource(createYandexSource(0));
                this.tileOverlayProvider
                        .setTileRequestCompleteHandler(this.mapView.getTileRequestCompleteHandler());
                this.tileOverlay = new TileOverlay(this.tileOverlayProvider, this.context);
                this.mapView.getOverlayManager().setTilesOverlay(this.tileOverlay);
                break;
            case 10:
                this.tileOverlayProvider = new MapTileProviderBasic(this.context);
                this.tileOverlayProvider.setTileSource(createYandexSource(1));
                this.tileOverlayProvider
                        .setTileRequestCompleteHandler(this.mapView.getTileRequestCompleteHandler());
                this.tileOverlay = new TileOverlay(this.tileOverlayProvider, this.context);
                this.mapView.getOverlayManager().setTilesOverlay(this.tileOverlay);
                break;
            case 11:
                this.tileOverlayProvider = new MapTileProviderBasic(this.context);
                this.tileOverlayProvider.setTileSource(createYandexSource(2));
                this.tileOverlayProvider
                        .setTileRequestCompleteHandler(this.mapView.getTileRequestCompleteHandler());
                this.tileOverlay = new TileOverlay(this.tileOverlayProvider, this.context);
                this.mapView.getOverlayManager().setTilesOverlay(this.tileOverlay);
                break;
            case 12:
                this.mapView.setTileSource(createGoogleSource(0));
                break;
            case 13:
                this.mapView.setTileSource(createGoogleSource(1));
                break;
            case 14:
                this.mapView.setTileSource(createGoogleSource(2));
                break;
            case 15:
                this.mapView.setTileSource(createGoogleSource(3));
                break;
            case 16:
                this.mapView.setTileSource(createGoogleSource(4));
                break;
            case 17:
                this.mapView.setTileSource(createOpenStreetMapSource(1));
                break;
            case 18:
                this.mapView.setTileSource(createOviSource(0));
                break;
            case 19:
                this.mapView.setTileSource(createOviSource(1));
                break;
            case 20:
                this.mapView.setTileSource(createOviSource(2));
                break;
            case 21:
                this.mapView.setTileSource(createOviSource(3));
                break;
            case 22:
                this.mapView.setTileSource(createOpenStreetMapSource(2));
                break;
            case 23:
                this.mapView.setTileSource(createOpenStreetMapSource(3));
                break;
            case 24:
                this.mapView.setTileSource(createOpenStreetMapSource(4));
                break;
            case 25:
                this.mapView.setTileSource(createOpenStreetMapSource(5));
                break;

        }

        // Runs after the tile source is set so the limits match the chosen source; loadMarkers
        // later passes them to the flag overlay.
        updateZoomLimits();

        switch (this.layerType) {
            case 1:
                // The new DistanceOverlay starts with an empty point list, so recorded points are
                // not carried over to the new view; callers pass them back through
                // setRecordedPoints.
                this.recordingOverlay = new DistanceOverlay(this.context);
                this.recordingOverlay.setListener(new LocationListenerAdapter(this));
                this.recordingOverlay.setPoints(new ArrayList<Coordinates>());
                this.mapView.getOverlays().add(this.recordingOverlay);
                break;
        }
    }

    /**
     * 記録オーバーレイにポイントを追加します。
     *
     * @param latitudeE6  緯度（E6）
     * @param longitudeE6 経度（E6）
     */
    public void addRecordedPoint(int latitudeE6, int longitudeE6) {
        switch (this.layerType) {
            case 1:
                this.recordingOverlay.addPoint(latitudeE6, longitudeE6);
                break;
        }
    }

    /**
     * 現在位置オーバーレイの位置を設定します。
     *
     * @param latitude  緯度（E6）
     * @param longitude 経度（E6）
     * @param accuracy  精度
     * @param gpsLevel  GPSレベル
     */
    public void setLocation(int latitude, int longitude, float accuracy,
                            int gpsLevel) {
        // locationOverlay exists only after showLocationOverlay has run, so this must not be
        // called before it.
        switch (this.layerType) {
            case 1:
                this.locationOverlay.setPosition(new GeoPoint(latitude,
                        longitude), accuracy, gpsLevel);
                break;
        }
    }

    /**
     * マーカーリスナーを設定します。
     *
     * @param listener イベントリスナー
     */
    public void setMarkerListener(FixListener listener) {
        this.markerListener = listener;
    }

    public void setPathListener(ValueListener listener) {
        this.pathListener = listener;
    }

    /**
     * マップリスナーを設定します。
     *
     * @param listener イベントリスナー
     */
    public void setMapListener(ZoomListener listener) {
        this.mapListener = listener;
    }

    /**
     * トラックポイントを設定します。先頭ポイントからの相対位置を計算します。
     *
     * @param list ポイントリスト
     */
    public void setRecordedPoints(List<Coordinates> list) {

        // Rewrites each Coordinates in place: the first point becomes (0, 0), and every later
        // point gets the two values PolygonUtils.offsetMeters returns relative to the first,
        // stored in latitude and longitude; the E6 fields stay untouched. For points A, B and C, A
        // gets (0, 0) and B and C get their offsets from A; an empty list skips the loop and
        // empties the overlay.
        for (int i = 0; i < list.size(); i++) {
            Coordinates rec = list.get(i);
            if (i != 0) {
                double[] offset = PolygonUtils.offsetMeters(list.get(0), rec.getLatitudeE6(), rec.getLongitudeE6());
                rec.setLatitude(offset[0]);
                rec.setLongitude(offset[1]);
            } else {
                rec.setLatitude(0);
                rec.setLongitude(0);
            }
        }

        switch (this.layerType) {
            case 1:
                this.recordingOverlay.setPoints(list);
                break;
        }
    }

    /**
     * エリアの表示を切り替えます。
     *
     * @param checked 表示する場合true
     */
    public void setAreaVisible(boolean checked) {
        switch (this.layerType) {
            case 1:
                this.recordingOverlay.setAreaVisible(checked);
                break;
        }
    }

    /**
     * Writes the same lt/lg/dp/ds layout that parsePathJson reads. Null or empty input returns
     * null, which parsePathJson turns back into an empty list; if any value cannot be stored, such
     * as a NaN accuracy or bearing, the whole result is null.
     */
    public String serializePathJson(List<Coordinates> pts) {
        try {

            if (pts != null && pts.size() > 0) {
                JSONArray arr = new JSONArray();
                for (Coordinates item : pts) {
                    JSONObject obj = new JSONObject();
                    obj.put("lt", item.getLatitudeE6());
                    obj.put("lg", item.getLongitudeE6());
                    obj.put("dp", item.getAccuracy());
                    obj.put("ds", item.getBearing());
                    arr.put(obj);
                }

                return arr.toString();
            }

        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * 記録オーバーレイを表示します。
     */
    public void showRecordingOverlay() {
        // The contains check keeps repeated calls from adding the same overlay twice.
        switch (this.layerType) {
            case 1:
                if (this.recordingOverlay != null) {
                    if (!this.mapView.getOverlays().contains(
                            this.recordingOverlay))
                        this.mapView.getOverlays().add(this.recordingOverlay);
                }
                break;
        }
    }

    public void setExternalPathColor(int trackColor) {
        switch (this.layerType) {
            case 1:
                if (this.externalPathOverlay != null)
                    this.externalPathOverlay.setColor(trackColor);
                break;
        }
    }

    public void setAnchorPoint(int latitudeE6, int longitudeE6) {
        // Forwards only when the pair differs from the last one. The cache is updated even when
        // layerType is not 1, so after a later switch to layer 1 the same anchor is not forwarded
        // until clearAnchor resets it.
        if (this.lastAnchorLatitudeE6 != latitudeE6 || this.lastAnchorLongitudeE6 != longitudeE6) {
            this.lastAnchorLatitudeE6 = latitudeE6;
            this.lastAnchorLongitudeE6 = longitudeE6;
            switch (this.layerType) {
                case 1:
                    if (this.recordingOverlay != null)
                        this.recordingOverlay.setAnchorPoint(latitudeE6, longitudeE6);
                    break;
            }
        }
    }

    /**
     * 記録オーバーレイを地図から外します。
     */
    public void removeRecordingOverlay() {
        switch (this.layerType) {
            case 1:
                if (this.recordingOverlay != null) {
                    // Removes by the index indexOf finds, so only the first occurrence goes; an
                    // overlay not in the list is left alone.
                    int idx = this.mapView.getOverlays().indexOf(
                            this.recordingOverlay);
                    if (idx >= 0)
                        this.mapView.getOverlays().remove(idx);
                }
                break;
        }
    }

    public void setZoomLevel(int currentZoom) {
        // Stored before the layer check so getZoomLevel can fall back to it; on layer 1 the flag
        // overlay is kept at the same zoom.
        this.zoomLevel = currentZoom;
        switch (this.layerType) {
            case 1:
                ((MapView) getMapView()).getController().setZoom(currentZoom);
                if (this.markerOverlay != null)
                    this.markerOverlay.setZoom(currentZoom);
                break;
        }
    }

    public void showLocationOverlay() {
        switch (this.layerType) {
            case 1:
                // Must follow setMapSourceId, whose clear removes any earlier overlay; each call
                // adds another AccuracyOverlay, and setLocation moves only the newest.
                this.locationOverlay = new AccuracyOverlay(this.context);
                this.mapView.getOverlays().add(this.locationOverlay);
                break;
        }
    }

    public void refreshMap() {
        switch (this.layerType) {
            case 1:
                // Forces a redraw of the view, and reloads the flag overlay when loadMarkers has
                // built one.
                this.mapView.invalidate();
                if (this.markerOverlay != null) {
                    this.markerOverlay.reload();
                }
                break;
        }
    }

    public void loadMarkers() {

        // Waypoints are read and the DAO closed before the layer check, so the database is read
        // whatever the layer.
        PointDao pd = new PointDao(this.context);

        ArrayList<Waypoint> list = pd.getAll();

        pd.close();

        switch (this.layerType) {
            case 1:
                // The previous flag overlay is removed first, so repeated calls keep only one on
                // the map.
                if (this.markerOverlay != null)
                    this.mapView.getOverlays().remove(this.markerOverlay);

                List<OverlayItem> result = new ArrayList<OverlayItem>();
                GeoPoint ptItem;
                for (Waypoint item : list) {
                    ptItem = new GeoPoint(item.getLatitudeE6(), item.getLongitudeE6());
                    result.add(new OverlayItem(item.getTitle(), item.getNotes(), ptItem));
                }

                this.markerOverlay = new FlagOverlay(this.context, result);

                // The flag overlay starts with the limits of the current source and the last
                // stored zoom, and its handler sends Waypoint messages through MarkerHandler to
                // markerListener.
                this.markerOverlay.setMinZoom(this.minZoom);
                this.markerOverlay.setMaxZoom(this.maxZoom);
                this.markerOverlay.setZoom(this.zoomLevel);
                this.markerOverlay.setHandler(this.markerHandler);
                this.markerOverlay.setItems(list);
                this.mapView.getOverlays().add(this.markerOverlay);
                break;
        }
    }

    /**
     * 記録オーバーレイのポイントを取得します。
     *
     * @return レコード位置リスト
     */
    public List<Coordinates> getRecordedPoints() {
        // Stays null when layerType is not 1.
        List<Coordinates> result = null;

        switch (this.layerType) {
            case 1:
                result = this.recordingOverlay.getPoints();
                break;
        }

        return result;
    }

    /**
     * 記録オーバーレイのポイントを破棄します。
     */
    public void clearRecordedPoints() {
        switch (this.layerType) {
            case 1:
                this.recordingOverlay.setPoints(new ArrayList<Coordinates>());
                break;
        }
    }

    /**
     * 記録オーバーレイの最後のポイントを削除します。
     */
    public void removeLastPoint() {
        switch (this.layerType) {
            case 1:
                this.recordingOverlay.removeLastPoint();
                break;
        }
    }

    /**
     * 記録オーバーレイの最後のポイントを取得します。
     */
    public Coordinates getLastPoint() {
        Coordinates result = null;
        switch (this.layerType) {
            case 1:
                result = this.recordingOverlay.getLastPoint();
                break;
        }

        return result;
    }

    /**
     * Falls through to 0 when no layer is active.
     */
    public float getTotalDistance() {
        switch (this.layerType) {
            case 1:
                return this.recordingOverlay.getTotalDistance();
        }
        return 0;
    }

    /**
     * アンカー位置を初期化します。
     */
    public void clearAnchor() {
        // Resetting the cached pair lets the next setAnchorPoint forward even a repeat of the
        // previous anchor.
        this.lastAnchorLatitudeE6 = -9999;
        this.lastAnchorLongitudeE6 = -9999;
        switch (this.layerType) {
            case 1:
                if (this.recordingOverlay != null)
                    this.recordingOverlay.clearAnchor();
        }
    }

    /**
     * マップビューを取得します。
     */
    public View getMapView() {
        // Null unless a source id from 2 to 25 has been set; setZoomLevel and getZoomLevel cast
        // this result to MapView.
        switch (this.layerType) {
            case 1:
                return this.mapView;
            default:
                return null;
        }
    }

    /**
     * ソースIDを取得します。
     *
     * @return ソースID
     */
    public int getSourceId() {
        return sourceId;
    }

    /**
     * レイヤータイプを取得します。
     */
    public int getLayerType() {
        return layerType;
    }

    /**
     * 最小ズームレベルを取得します。
     */
    public int getMinZoom() {
        return minZoom;
    }

    /**
     * 最大ズームレベルを取得します。
     */
    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * 地図の現在のズームレベルを取得します。
     */
    public int getZoomLevel() {
        // On layer 1 this returns the view's live zoom, which changes whenever the view's zoom
        // changes, not only through setZoomLevel; otherwise it returns the stored value.
        switch (this.layerType) {
            case 1:
                return ((MapView) getMapView()).getZoomLevel();
            default:
                return this.zoomLevel;
        }
    }

}
