/*
 * Wraps Firestore access for the bookings and reviews collections. The add methods return
 * Firestore's task so callers attach their own listeners. The get methods query one collection for
 * documents with exactly the given latitude and longitude, and turn them into domain objects. They
 * sort the results newest first and pass each one, in that order, to a callback that places it in
 * the given layout.
 */
package com.garrinia.undercooked.services;

import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garrinia.undercooked.domain.Booking;
import com.garrinia.undercooked.domain.Review;

import java.util.ArrayList;
import java.util.List;

public class FirebaseBackendService {

    private final FirebaseFirestore db;

    public FirebaseBackendService() {
        db = FirebaseFirestore.getInstance();
    }

    public Task<DocumentReference> addBooking(Booking b) {
        return db.collection("bookings").add(b);
    }

    public Task<DocumentReference> addReview(Review r) {
        return db.collection("reviews").add(r);
    }

    public void getReviews(double latitude, double longitude, LinearLayout layout, ItemCallback<Review> consumer) {
        // Both fields must equal the given doubles exactly, so a document stored with a slightly
        // different coordinate does not match.
        db.collection("reviews")
                .whereEqualTo(
                        "latitude", latitude
                )
                .whereEqualTo(
                        "longitude", longitude
                )
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<Review> list = new ArrayList<>();
                    for (DocumentSnapshot doc : queryDocumentSnapshots.getDocuments()) {
                        // toObject maps fields onto Review by property name; a null result is
                        // skipped.
                        Review r = doc.toObject(Review.class);
                        if (r != null) {
                            list.add(r);
                        }
                    }
                    // Comparing y to x sorts descending by createdAt, e.g. times 5, 9, 7 come out
                    // 9, 7, 5.
                    list.sort((x, y) -> Long.compare(y.getCreatedAt(), x.getCreatedAt()));
                    for(Review r : list) {
                        consumer.addToUI(r, layout);
                    }
                });
    }

    public void getBookings(double latitude, double longitude, LinearLayout layout, ItemCallback<Booking> consumer) {
        db.collection("bookings")
                .whereEqualTo(
                        "latitude", latitude
                )
                .whereEqualTo(
                        "longitude", longitude
                )
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<Booking> list = new ArrayList<>();
                    for (DocumentSnapshot doc : queryDocumentSnapshots.getDocuments()) {
                        Booking b = doc.toObject(Booking.class);
                        if (b != null) {
                            list.add(b);
                        }
                    }
                    // Descending by date, so the latest booking is handed over first.
                    list.sort((x, y) -> Long.compare(y.getDate(), x.getDate()));
                    for(Booking b : list) {
                        consumer.addToUI(b, layout);
                    }
                });
    }

    /**
     * Called once per item in sorted order, on the thread running the success listener, which by
     * Firestore's default is the main thread.
     */
    public interface ItemCallback<T> {
        void addToUI(T item, LinearLayout layout);
    }
}
