/*
 * Checks the restaurant details page built from the POI data for a position. The cases are the
 * lines shown for a match, the fallback text when no row matches, the toast when the POI file is
 * missing, the review order, and Restaurant.parseData's defaults. texts() and open() are
 * package-level helpers that BookingTest and ReviewActivityTest reuse.
 */
package com.garrinia.undercooked;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinia.undercooked.domain.Restaurant;
import com.garrinia.undercooked.domain.Review;
import com.garrinia.undercooked.services.FirebaseBackendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /** Chez Pierrot as the map file gives its position to a marker tap. */
    static final LatLong CHEZ_PIERROT = new LatLong(43.60412076817571, 1.44301065625);

    /**
     * Reads every child as a TextView, in order; a child of any other type throws
     * ClassCastException.
     */
    static List<String> texts(LinearLayout layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The details page as a tap on a marker at that position opens it. */
    static InfoActivity open(LatLong position) {
        // Built with InfoActivity.newIntent so that the extras match those a marker tap carries;
        // setup() takes the activity through to resumed.
        return Robolectric.buildActivity(InfoActivity.class,
                InfoActivity.newIntent(RuntimeEnvironment.getApplication(), position)).setup().get();
    }

    private static List<String> details(LatLong position) {
        return texts(open(position).findViewById(R.id.informations));
    }

    @Test
    public void showsTheDetailsOfTheTappedRestaurant() throws Exception {
        SampleData.install();
        assertEquals(List.of("Chez Pierrot", "Catégorie : restaurant", "📍 12 Rue du Taur", "🍽️ Spécialité: french",
                "🕒 Mo-Sa 12:00-14:00,19:00-22:30", "Contact", "📞 +33 5 61 00 00 01",
                "🌐 https://chez-pierrot.example/menu?id=3"), details(CHEZ_PIERROT));
    }

    @Test
    public void aPositionWithoutRowShowsTheDefaultText() throws Exception {
        SampleData.install();
        assertEquals("Pas de données disponibles pour ce restaurant :-(", details(new LatLong(43.6, 1.44)).get(0));
    }

    @Test
    public void withoutPoiFileSaysSo() throws Exception {
        // install() gives the folder holding the sample files; deleting the POI file there sends
        // the page down its missing-file path.
        new File(SampleData.install(), InfoActivity.ONLY_RESTAURANTS_POI).delete();
        details(CHEZ_PIERROT);
        assertEquals("Db file not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheReviewsOfThePositionNewestFirst() throws Exception {
        SampleData.install();
        LatLong kebab = new LatLong(43.60298, 1.44352);
        FirebaseBackendService db = new FirebaseBackendService();
        db.addReview(new Review("Correct", List.of(), kebab.latitude, kebab.longitude));
        Thread.sleep(10); // createdAt is the real clock, which the paused looper does not move
        db.addReview(new Review("Excellent", List.of(), kebab.latitude, kebab.longitude));
        // This review differs only in the last digit of the longitude, so the list must leave out
        // a review one step away.
        db.addReview(new Review("Ailleurs", List.of(), kebab.latitude, 1.44353));

        InfoActivity activity = open(kebab);
        // Reviews arrive asynchronously; idling the main looper delivers them before the container
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Excellent", "Correct"), reviewTexts(activity));
    }

    private static List<String> reviewTexts(InfoActivity activity) {
        LinearLayout reviews = activity.findViewById(R.id.review_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < reviews.getChildCount(); i++) {
            // Each review row is an inflated layout whose text sits in its reviewText view.
            texts.add(((TextView) reviews.getChildAt(i).findViewById(R.id.reviewText)).getText().toString());
        }
        return texts;
    }

    @Test
    public void parseDataRules() {
        Restaurant restaurant = new Restaurant();
        // Fields are separated by carriage returns. An empty name gives the unknown-name text, and
        // missing hours and phone give their defaults. The house number and addr:place join into
        // one address. The website keeps its later '=' and '&', so only the first '=' splits the
        // key from the value.
        restaurant.parseData("name=\rcuisine=pizza\raddr:housenumber=5\raddr:place=Place du Capitole\rwebsite=https://a.example/?id=3&b=c");
        assertEquals("Unknown name", restaurant.getName());
        assertEquals("Horaires Inconnus", restaurant.getHoraires());
        assertEquals("Spécialité: pizza", restaurant.getTypeDeCuisine());
        assertEquals("5 Place du Capitole", restaurant.getAdresse());
        assertEquals("Téléphone Inconnu", restaurant.getTelephone());
        assertEquals("https://a.example/?id=3&b=c", restaurant.getWebsite());

        // A second call resets every field: a street without a house number gives no address, and
        // the cuisine from the first call is gone.
        restaurant.parseData("addr:street=Rue du Taur");
        assertEquals("Adresse inconnue", restaurant.getAdresse());
        assertEquals("Spécialité: Type de Cuisine inconnu", restaurant.getTypeDeCuisine());
    }
}
