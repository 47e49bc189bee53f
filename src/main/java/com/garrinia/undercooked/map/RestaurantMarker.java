/*
 * Map marker for one restaurant point of interest, drawn with the given bitmap at the point's
 * position. A tap inside the marker opens InfoActivity for its coordinates, and a long press shows
 * its name as a toast. Both return true when the marker was hit and false otherwise. Two markers
 * are equal when their points share a position, whatever their tags.
 */
package com.garrinia.undercooked.map;

import android.content.Context;
import android.widget.Toast;

import com.garrinia.undercooked.InfoActivity;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.map.layer.overlay.Marker;

public class RestaurantMarker extends Marker {
    Context context;
    PointOfInterest pointOfInterest;
    MapView mapView;
    // mapsforge's Marker has no touch size of its own; its contains() already uses at least 20 pixels.
    int TOUCH_SIZE;

    public RestaurantMarker(Context context, Bitmap bitmap, PointOfInterest pointOfInterest, MapView mapView) {
        // Offsets of 0, 0 keep the bitmap centred on the position.
        super(pointOfInterest.position, bitmap, 0, 0);
        setDisplayModel(mapView.getModel().displayModel);
        this.TOUCH_SIZE = 20;
        this.context = context;
        this.pointOfInterest = pointOfInterest;
        this.mapView = mapView;
    }

    @Override
    public String toString() {
        return "RestaurantMarker At: " + pointOfInterest.position + ",tags = " + pointOfInterest.tags;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both use only the position, so two points with different tags at
        // the same spot count as the same marker.
        if (other == null || getClass() != other.getClass()) return false;
        RestaurantMarker marker = (RestaurantMarker) other;
        return Objects.equals(pointOfInterest.position, marker.pointOfInterest.position);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pointOfInterest.position);
    }

    @Override
    public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
        if (markerWasPressed(tapXY)) {
            Toast.makeText(context, name(), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean markerWasPressed(Point tapXY) {
        // Projects the marker's position to screen pixels and lets Marker.contains test the tap
        // against the area around it.
        return this.contains(mapView.getMapViewProjection().toPixels(getPosition()), tapXY, mapView);
    }

    @Override
    public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
        if (markerWasPressed(tapXY)) {
            context.startActivity(InfoActivity.newIntent(context, position()));
            return true;
        }
        return false;
    }

    /**
     * Returns the value of the last tag keyed "name", or null if none exists. Markers built by
     * RestaurantLayerGroup always have such a tag.
     */
    private String name() {
        AtomicReference<String> res = new AtomicReference<>();
        pointOfInterest.tags.forEach(tag -> {
            if (Objects.equals(tag.key, "name")) {
                res.set(tag.value);
            }
        });
        return res.get();
    }

    private LatLong position() {
        return pointOfInterest.position;
    }
}
