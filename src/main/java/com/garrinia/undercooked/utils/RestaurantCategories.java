/*
 * Fixed-set lookup that tells whether a value names a kind of place to eat.
 */
package com.garrinia.undercooked.utils;

import java.util.Set;

/**
 * The OSM amenity values of places to eat. They are also the category column of the POI file.
 */
public final class RestaurantCategories {
    private static final Set<String> CATEGORIES = Set.of("restaurant", "fast_food", "cafe", "food_court");

    private RestaurantCategories() {
    }

    public static boolean matches(String value) {
        // Exact, case-sensitive match; a null value throws, because sets made by Set.of reject
        // null lookups.
        return CATEGORIES.contains(value);
    }
}
