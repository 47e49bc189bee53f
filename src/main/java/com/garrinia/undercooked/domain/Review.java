/*
 * Plain value built by the review screen and stored through FirebaseBackendService. Reviews are
 * listed newest first by createdAt, so two reviews made in the same millisecond tie.
 */
package com.garrinia.undercooked.domain;

import java.util.List;

/**
 * A review left at a restaurant's position, stored with its "latitude" and "longitude" fields.
 */
public class Review {
    private String text;
    private List<String> imageUrls;
    private double latitude;
    private double longitude;
    /** Epoch milliseconds, set when the review is written. */
    private long createdAt;

    /** Needed to read a review back from the database. */
    public Review() {
    }

    public Review(String text, List<String> imageUrls, double latitude, double longitude) {
        this.text = text;
        this.imageUrls = imageUrls;
        this.latitude = latitude;
        this.longitude = longitude;
        // Only this constructor sets the stamp; the empty constructor leaves it at 0 until the
        // database fills it.
        this.createdAt = System.currentTimeMillis();
    }

    public String getText() {
        return text;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
