/*
 * Looks up one restaurant by map position in a read-only SQLite POI database, and returns a
 * placeholder Restaurant when nothing matches.
 */
package com.garrinia.undercooked.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.mapsforge.core.model.LatLong;

public class PoiRepository {
    private final SQLiteDatabase db;
    private final String[] columns = new String[]{"restaurant_data", "category", "latitude", "longitude",};
    /**
     * Both sides are rounded to five decimals, so 48.8566141 and 48.856612 match as 48.85661; ?1
     * and ?2 are the queried latitude and longitude.
     */
    private final String selection = "round(?1 , 5) = round(restaurants.latitude, 5) and round(?2, 5) = round(restaurants.longitude, 5)";
    public PoiRepository(String databasePath) {
        this.db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public Restaurant findRestaurantByPosition(LatLong position){
        // An empty path, given when there is no POI file, opens an empty database without the
        // table, where nothing can match.
        if (this.db.getPath().isEmpty()) return new Restaurant();
        Cursor cursor = this.db.query("restaurants", columns, selection,
                new String[]{Double.toString(position.latitude), Double.toString(position.longitude)}, null, null,null, "1");
        if(cursor.getCount() < 1) {
            cursor.close();
            return new Restaurant();
        }
        // The query limit is 1, so only the first match is read; the result keeps the queried
        // position rather than the stored one.
        cursor.moveToNext();
        Restaurant res = new Restaurant();
        res.parseData(cursor.getString(0));
        res.setCategorie(cursor.getString(1));
        res.setPosition(position);
        cursor.close();
        return res;
    }

    public void close() {
        db.close();
    }
}
