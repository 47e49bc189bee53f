/*
 * Checks that the map opens on its default centre and zoom the first time. After one activity is
 * fully torn down, a new instance must reopen on the centre and zoom it was left at.
 */
package com.garrinia.undercooked;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Before
    public void setUp() throws Exception {
        SampleData.install();
    }

    @Test
    public void opensAtTheCapitoleThenWhereTheUserLeftIt() {
        ActivityController<MapActivity> first = Robolectric.buildActivity(MapActivity.class).setup();
        MapViewPosition position = first.get().mapView.getModel().mapViewPosition;
        assertEquals(43.6034, position.getCenter().latitude, 1e-6);
        assertEquals(1.442527, position.getCenter().longitude, 1e-6);
        assertEquals(15, position.getZoomLevel());

        // Moves the map as a gesture would, then runs the full shutdown before a fresh activity is
        // built.
        position.setMapPosition(new MapPosition(new LatLong(43.6051, 1.4402), (byte) 17));
        first.pause().stop().destroy();

        MapViewPosition restored = Robolectric.buildActivity(MapActivity.class).setup().get()
                .mapView.getModel().mapViewPosition;
        // The tolerance here is 1e-9, far tighter than the first check's 1e-6, because the
        // restored centre must equal the one that was set, not merely be close to it.
        assertEquals(43.6051, restored.getCenter().latitude, 1e-9);
        assertEquals(1.4402, restored.getCenter().longitude, 1e-9);
        assertEquals(17, restored.getZoomLevel());
    }
}
