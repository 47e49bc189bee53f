/*
 * Drives the booking flow end to end under Robolectric. It clicks the details page's booking
 * button, completes the BookingActivity started from that intent, then opens ViewBookingsActivity
 * from the same page and checks its rows. The details page is built once per test and reused, so
 * bookings are made and listed for the same position. The second test changes the position before
 * anything opens, so its empty list is checked at a position where no booking was made.
 */
package com.garrinia.undercooked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private LatLong position = new LatLong(43.60305, 1.44155);
    private InfoActivity info;

    private Intent clickOnInfoPage(int button) throws Exception {
        // The sample data is installed and the page is built only on the first click; later clicks
        // reuse that page.
        if (info == null) {
            SampleData.install();
            info = InfoActivityTest.open(position);
        }
        info.findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    private BookingActivity book(int year, int month, int day, String people) throws Exception {
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, clickOnInfoPage(R.id.button_reserver)).setup().get();
        Calendar date = Calendar.getInstance();
        // The calendar is set directly to noon of the day, bypassing the date listener; the list
        // is still expected to show that day.
        date.set(year, month, day, 12, 0);
        ((CalendarView) booking.findViewById(R.id.calendarView)).setDate(date.getTimeInMillis());
        ((EditText) booking.findViewById(R.id.numberOfPeopleText)).setText(people);
        booking.findViewById(R.id.button3).performClick();
        // Runs the queued main-looper tasks so that addBooking's success listener shows its toast
        // and finishes the activity before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return booking;
    }

    private static List<String> bookingTexts(ViewBookingsActivity activity) {
        LinearLayout container = activity.findViewById(R.id.booking_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.addAll(InfoActivityTest.texts((LinearLayout) container.getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void bookedTablesAreListedNewestDateFirst() throws Exception {
        BookingActivity first = book(2027, Calendar.MARCH, 14, "4");
        assertEquals("Réservation enregistrée !", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        book(2027, Calendar.APRIL, 2, "2");

        ActivityController<ViewBookingsActivity> bookings =
                Robolectric.buildActivity(ViewBookingsActivity.class, clickOnInfoPage(R.id.button_reservations)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The April booking comes first although it was made second, which shows the list is
        // ordered by booked date and not by when each booking was made.
        List<String> expected = List.of("Date : 02/04/2027", "Personnes : 2", "Date : 14/03/2027", "Personnes : 4");
        assertEquals(expected, bookingTexts(bookings.get()));

        // A pause and resume must neither duplicate the rows nor lose them.
        bookings.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, bookingTexts(bookings.get()));
    }

    @Test
    public void withoutNumberOfPeopleNothingIsBooked() throws Exception {
        position = new LatLong(43.60365, 1.44190);
        BookingActivity booking = book(2027, Calendar.MARCH, 14, "");
        assertEquals("Veuillez indiquer le nombre de personnes.", ShadowToast.getTextOfLatestToast());
        assertFalse(booking.isFinishing());

        ViewBookingsActivity bookings = Robolectric.buildActivity(ViewBookingsActivity.class, clickOnInfoPage(R.id.button_reservations)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), bookingTexts(bookings));
    }
}
