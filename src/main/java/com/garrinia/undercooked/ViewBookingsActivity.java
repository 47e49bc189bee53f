/*
 * Lists the bookings for the position passed in the launching intent, with one inflated
 * booking_item row for each. onResume clears the container and asks FirebaseBackendService for
 * bookings at that position. It passes addBookingToUI as the callback that fills each row with the
 * booking date and the party size.
 */
package com.garrinia.undercooked;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrinia.undercooked.domain.Booking;
import com.garrinia.undercooked.services.FirebaseBackendService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewBookingsActivity extends AppCompatActivity {
    private final FirebaseBackendService db = new FirebaseBackendService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_bookings);
    }

    @Override
    protected void onResume() {
        // Bookings are reloaded on every resume. The container is cleared first, so no booking is
        // listed twice.
        super.onResume();
        // Missing extras give 0, and the same intent values are read again on each resume.
        double latitude = getIntent().getDoubleExtra("lat", 0);
        double longitude = getIntent().getDoubleExtra("lon", 0);
        LinearLayout container = findViewById(R.id.booking_container);
        container.removeAllViews();
        loadBookings(latitude, longitude, container);
    }

    private void loadBookings(double latitude, double longitude, LinearLayout container) {
        db.getBookings(latitude, longitude,container, this::addBookingToUI);
    }

    private void addBookingToUI(Booking booking,LinearLayout container) {
        View bookingView = getLayoutInflater().inflate(R.layout.booking_item, container, false);

        TextView dateText = bookingView.findViewById(R.id.bookingDate);
        TextView pplText = bookingView.findViewById(R.id.bookingPeople);


        // getDate is taken as epoch milliseconds and shown as day/month/year in the device time
        // zone, so 0 shows as 01/01/1970 where that zone is UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        dateText.setText("Date : " + sdf.format(new Date(booking.getDate())));
        pplText.setText("Personnes : " + booking.getNumberOfPeople());

        container.addView(bookingView);
    }
}
