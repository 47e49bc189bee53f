/*
 * Shows a marker for each named restaurant point of interest inside the visible map area. The
 * constructor subscribes the group to the map view position, so every change notification calls
 * onChange. That call works out the tile range covering the rotated viewport. If the range differs
 * from the last one, it clears the group, reads that tile range from the data store and adds one
 * RestaurantMarker per matching point. Taps and long presses reach the child markers only while
 * the group is visible.
 */
package com.garrinia.undercooked.map;

import android.content.Context;

import com.garrinia.undercooked.utils.RestaurantCategories;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.map.layer.GroupLayer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.model.common.Observer;
import org.mapsforge.map.util.LayerUtil;
import org.mapsforge.map.util.MapPositionUtil;

public class RestaurantLayerGroup extends GroupLayer implements Observer {
    Context context;
    private final TileCache tileCache;
    private final MapDataStore mapDataStore;
    private final MapViewPosition mapViewPosition;
    private final Bitmap bitmap;
    private final MapView mapView;
    /**
     * Tile range of the last load, null before the first one, so the first visible onChange always
     * loads.
     */
    private Tile upperLeft;
    private Tile lowerRight;

    public RestaurantLayerGroup(Context context, TileCache tileCache, MapDataStore mapDataStore, MapViewPosition mapViewPosition, Bitmap bitmap, MapView mapView) {
        this.context = context;
        this.tileCache = tileCache;
        this.mapDataStore = mapDataStore;
        this.mapViewPosition = mapViewPosition;
        this.bitmap = bitmap;
        this.mapView = mapView;

        // This subscription is what drives all loading, since onChange is the only caller of
        // addRestaurantMarkers.
        registerAsObserver();
    }

    /**
     * True only if some tag value is a restaurant category and some tag key is exactly "name". The
     * two checks are independent, so they may come from different tags, and a point with no tags
     * gives false. AtomicBoolean lets the lambda set flags it could not assign as locals.
     */
    private static boolean isANamedRestaurant(PointOfInterest poi) {
        AtomicBoolean isRestaurant = new AtomicBoolean(false);
        AtomicBoolean isNamed = new AtomicBoolean(false);

        poi.tags.forEach(tag -> {
            if (RestaurantCategories.matches(tag.value)) {
                isRestaurant.set(true);
            }
            if (tag.key.equals("name")) {
                isNamed.set(true);
            }
        });

        return isRestaurant.get() && isNamed.get();
    }

    /**
     * Removes every child layer, not only restaurant markers.
     */
    public synchronized void clearMarkers() {
        this.layers.clear();
    }

    private void registerAsObserver() {
        this.mapViewPosition.addObserver(this);
    }

    @Override
    public synchronized boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
        // A hidden group handles no gestures; otherwise GroupLayer passes the event to its
        // children, where RestaurantMarker reacts.
        return this.isVisible() && super.onLongPress(tapLatLong, layerXY, tapXY);
    }

    @Override
    public synchronized boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
        return this.isVisible() && super.onTap(tapLatLong, layerXY, tapXY);
    }

    /**
     * Synchronized because addRestaurantMarkers calls this from the parallel stream's worker
     * threads.
     */
    public synchronized void addMarker(RestaurantMarker marker) {
        this.layers.add(marker);
    }

    @Override
    public void onChange() {
        // Nothing loads while hidden; the stored range and current markers are kept until a
        // visible change.
        if (this.isVisible()) {
            addRestaurantMarkers();
        }
    }

    private void addRestaurantMarkers() {
        // Box of the whole viewport with rotation taken into account, so the corners of a rotated
        // view are covered.
        BoundingBox boundingBox = MapPositionUtil.getBoundingBox(
                this.mapViewPosition.getMapPosition(),
                this.mapViewPosition.getRotation(),
                this.displayModel.getTileSize(),
                this.mapView.getDimension(),
                this.mapView.getMapViewCenterX(),
                this.mapView.getMapViewCenterY());

        // Corner tiles at the current zoom; together they span the block of tiles that readMapData
        // reads.
        Tile newUpperLeft = LayerUtil.getUpperLeft(boundingBox, this.mapViewPosition.getZoomLevel(), this.displayModel.getTileSize());
        Tile newLowerRight = LayerUtil.getLowerRight(boundingBox, this.mapViewPosition.getZoomLevel(), this.displayModel.getTileSize());
        // Markers are only reloaded when the visible tile range has changed
        if (Objects.equals(this.upperLeft, newUpperLeft) && Objects.equals(this.lowerRight, newLowerRight)) {
            return;
        }
        // Clearing first means old markers disappear even when the new range holds no restaurants.
        clearMarkers();
        this.upperLeft = newUpperLeft;
        this.lowerRight = newLowerRight;
        // readMapData returns every point in the tile block and only named restaurants become
        // markers. Because the stream is parallel, markers are added in no fixed order.
        mapDataStore.readMapData(newUpperLeft, newLowerRight)
                .pois.parallelStream()
                .filter(RestaurantLayerGroup::isANamedRestaurant)
                .forEach(poi -> addMarker(new RestaurantMarker(context, bitmap, poi, mapView)));

    }
}
