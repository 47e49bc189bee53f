/*
 * Exercises the restaurant markers on the map with synthetic touches. It checks one marker per
 * named restaurant, that the chip hides and shows them, that a long press toasts the name, and
 * that a tap starts InfoActivity with the position as extras. setUp builds MapActivity and jumps
 * to zoom 17 over the sample area, so the markers fall inside the view.
 */
package com.garrinia.undercooked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.garrinia.undercooked.map.RestaurantLayerGroup;
import com.google.android.material.chip.Chip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RestaurantMarkersTest {
    // Chez Pierrot's position in data/midi-pyrenees.osm
    private static final LatLong CHEZ_PIERROT = new LatLong(43.60412, 1.44301);
    private MapActivity activity;
    private RestaurantLayerGroup restaurants;

    @Before
    public void setUp() throws Exception {
        SampleData.install();
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The group is taken from index 1 of the layer list, so adding a layer before it changes
        // what this reads.
        restaurants = (RestaurantLayerGroup) activity.mapView.getLayerManager().getLayers().get(1);
        // false means no animation, so the new position takes effect at once.
        activity.mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(43.6035, 1.4425), (byte) 17), false);
    }

    @Test
    public void showsOneMarkerPerNamedRestaurant() {
        Set<String> shown = new TreeSet<>();
        // Each marker's toString includes its tags, and the regex keeps the value of the name tag.
        // The TreeSet removes duplicates, so the size check below catches a second marker for the
        // same name.
        restaurants.layers.forEach(marker -> shown.add(marker.toString().replaceAll(".*key=name, value=([^,\\]]*).*", "$1")));
        assertEquals(Set.of("Café des Arts", "Chez Pierrot", "La Brasserie Rose", "Le Petit Kebab"), shown);
        assertEquals(4, restaurants.layers.size());
    }

    @Test
    public void theChipHidesAndShowsTheRestaurants() {
        Chip chip = activity.findViewById(R.id.show_restaurants);
        chip.performClick();
        touch(CHEZ_PIERROT, false);
        // With the markers hidden, a tap at the restaurant reaches no marker and no activity
        // starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        chip.performClick();
        touch(CHEZ_PIERROT, false);
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressShowsTheRestaurantName() {
        touch(CHEZ_PIERROT, true);
        assertEquals("Chez Pierrot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheDetailsOfThatPosition() {
        touch(CHEZ_PIERROT, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(43.60412, started.getDoubleExtra("com.garrinia.undercooked.map.RestaurantMarkerLatitude", 0), 1e-6);
        assertEquals(1.44301, started.getDoubleExtra("com.garrinia.undercooked.map.RestaurantMarkerLongitude", 0), 1e-6);
    }

    /** A finger on the map at that position, lifted at once or after a long press. */
    private void touch(LatLong position, boolean longPress) {
        // The map's draw thread records what the screen shows, and taps are read against it; that
        // thread dies on Robolectric's canvas, so its record is made here.
        activity.mapView.getModel().frameBufferModel.setMapPosition(activity.mapView.getModel().mapViewPosition.getMapPosition());
        // The projection reads the frame-buffer record set just above, so the pixel point matches
        // the position the tap is read against.
        Point xy = activity.mapView.getMapViewProjection().toPixels(position);
        long down = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) xy.x, (float) xy.y, 0));
        if (longPress) {
            // Waiting past the long-press timeout, plus 100 ms of margin, lets the long press fire
            // before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) xy.x, (float) xy.y, 0));
        // One second of looper time lets the tap handling queued by the up event run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
