/*
 * Plain value that BookingActivity fills and FirebaseBackendService.addBooking stores; only the
 * date and party size are read back through getters.
 */
package com.garrinia.undercooked.domain;

/**
 * A table booked at a restaurant's position, stored with its "latitude" and "longitude" fields.
 */
public class Booking {
    /** The booked day, in epoch milliseconds. */
    private long date;
    private int numberOfPeople;
    private double latitude;
    private double longitude;

    /** Needed to read a booking back from the database. */
    public Booking() {
    }

    /**
     * Stores the values exactly as given, with no range check on the count or the coordinates.
     */
    public Booking(long date, int numberOfPeople, double latitude, double longitude) {
        this.date = date;
        this.numberOfPeople = numberOfPeople;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getDate() {
        return date;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }
}
