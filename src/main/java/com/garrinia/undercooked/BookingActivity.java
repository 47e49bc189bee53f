/*
 * Collects a day from the calendar and a party size from the text field, and on the confirm button
 * builds a Booking and hands it to FirebaseBackendService.addBooking. The button reads only
 * calendarView.getDate(), so the date listener must keep that value in step with taps. An empty
 * party size shows a warning and keeps the screen open. A booking that is stored shows a toast and
 * closes the screen.
 */
package com.garrinia.undercooked;

import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrinia.undercooked.domain.Booking;
import com.garrinia.undercooked.services.FirebaseBackendService;
import com.garrinia.undercooked.utils.ActivityUtils;

import java.util.Calendar;

/**
 * Books a table on the day chosen in the calendar for the position given by the map marker extras
 * that InfoActivity.startBookingActivity passes on.
 */
public class BookingActivity extends AppCompatActivity {
    private final FirebaseBackendService db = new FirebaseBackendService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        CalendarView calendarView = findViewById(R.id.calendarView);
        EditText numberOfPeopleText = findViewById(R.id.numberOfPeopleText);

        // CalendarView.getDate() does not follow a tapped day by itself, so the tapped day is set
        // back as its date, which the confirm button reads.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            // clear() drops the current time of day, so a tap always stores local midnight of that
            // day rather than the moment of the tap.
            day.clear();
            day.set(year, month, dayOfMonth);
            view.setDate(day.getTimeInMillis());
        });

        findViewById(R.id.button3).setOnClickListener(v -> {
            // Trimmed so that a field holding only spaces counts as empty.
            String people = numberOfPeopleText.getText().toString().trim();
            if (people.isEmpty()) {
                Toast.makeText(this, "Veuillez indiquer le nombre de personnes.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing coordinate extra becomes 0 through getExtraAsDouble, so the booking is
            // stored at that coordinate instead of failing.
            Booking booking = new Booking(calendarView.getDate(), Integer.parseInt(people),
                    ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLatitude"),
                    ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLongitude"));
            db.addBooking(booking).addOnSuccessListener(docRef -> {
                Toast.makeText(this, "Réservation enregistrée !", Toast.LENGTH_SHORT).show();
                finish();
            });
        });
    }
}
