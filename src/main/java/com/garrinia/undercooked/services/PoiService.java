/*
 * Looks up restaurants by map position through a PoiRepository opened on the given file; finish
 * closes that repository, so call it when lookups are done.
 */
package com.garrinia.undercooked.services;

import com.garrinia.undercooked.domain.PoiRepository;
import com.garrinia.undercooked.domain.Restaurant;

import org.mapsforge.core.model.LatLong;

public class PoiService {
    private final PoiRepository poiRepository;

    public PoiService(String filename) {
        poiRepository = new PoiRepository(filename);
    }

    public Restaurant getRestaurant(LatLong position) {
        return poiRepository.findRestaurantByPosition(position);
    }

    public void finish() {
        poiRepository.close();
    }
}
