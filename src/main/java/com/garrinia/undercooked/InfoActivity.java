/*
 * Shows the details and reviews of one restaurant chosen on the map, found only by the latitude
 * and longitude in its intent extras. onCreate reads the coordinates, opens the POI database from
 * the first external media directory, and fills the info layout from the restaurant at that point.
 * Reviews are fetched from the backend on each onResume into a cleared container. The coordinates
 * are passed on to the booking, review and bookings-list screens, and the POI service is finished
 * in onDestroy.
 */
package com.garrinia.undercooked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garrinia.undercooked.domain.Review;
import com.garrinia.undercooked.services.FirebaseBackendService;
import com.garrinia.undercooked.services.PoiService;
import com.garrinia.undercooked.services.UndercookedService;
import com.garrinia.undercooked.utils.ActivityUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.mapsforge.core.model.LatLong;

public class InfoActivity extends AppCompatActivity {

    /**
     * Matched as a substring against file names in the external media directory to find the POI
     * database.
     */
    public static final String ONLY_RESTAURANTS_POI = "midi-pyrenees.poi";
    private final FirebaseBackendService db = new FirebaseBackendService();
    /**
     * Set once in onCreate from the extras, then reused by onResume and the start methods.
     */
    private double latitude;
    private double longitude;
    private Picasso picasso;
    private PoiService poiService;

    /**
     * Puts the marker coordinates under the same extra keys that onCreate and startBookingActivity
     * read back.
     */
    public static Intent newIntent(Context context, LatLong latLong) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("com.garrinia.undercooked.map.RestaurantMarkerLatitude", latLong.latitude);
        intent.putExtra("com.garrinia.undercooked.map.RestaurantMarkerLongitude", latLong.longitude);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_info);
        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.info_page), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Must run before loadInfos, which queries this service.
        poiService = new PoiService(getPoiDbPath());

        latitude = ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLatitude");
        longitude = ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLongitude");

        LinearLayout reviewContainer = findViewById(R.id.informations);
        loadInfos(latitude, longitude, reviewContainer);

        // Created after loadInfos, but reviews load only from onResume, which runs after onCreate,
        // so picasso is set before addReviewToUI uses it.
        picasso = new UndercookedService().getPicassoWithAuth(this);

    }

    private String getPoiDbPath() {
        // requireNonNull throws if listFiles returns null. The first file whose name contains the
        // constant wins; if none does, a toast is shown and an empty path goes to PoiService.
        return Arrays.stream(Objects.requireNonNull(getExternalMediaDirs()[0].listFiles()))
                .filter(file -> file.getName().contains(ONLY_RESTAURANTS_POI))
                .findFirst()
                .map(File::getAbsolutePath)
                .orElseGet(() -> {
                    Toast.makeText(this, "Db file not found", Toast.LENGTH_SHORT).show();
                    return "";
                });
    }

    private void loadInfos(double latitude, double longitude, LinearLayout layout) {
        poiService.getRestaurant(new LatLong(latitude, longitude)).addInfoToLayout(this, layout);
    }

    private void loadReviews(double latitude, double longitude, LinearLayout reviewContainer) {
        // addReviewToUI is the callback that the backend calls for each review, together with the
        // container.
        db.getReviews(latitude, longitude, reviewContainer, this::addReviewToUI);
    }

    private void addReviewToUI(Review review, LinearLayout reviewContainer) {
        // Inflate the custom layout for each review
        View reviewView = getLayoutInflater().inflate(R.layout.review_item, reviewContainer, false);

        // Get references to the TextView and ImageView/ImageGallery
        TextView reviewTextView = reviewView.findViewById(R.id.reviewText);
        ImageView reviewImageView = reviewView.findViewById(R.id.reviewImage);

        // Set the review text
        reviewTextView.setText(review.getText());

        // Check if there are images and display them in the ImageView
        List<String> imageUrls = review.getImageUrls();
        if (imageUrls != null && !imageUrls.isEmpty()) {

            // A one-element array lets the click lambda change the index, since captured locals
            // must be effectively final.
            final int[] currentIndex = {0};
            picasso.load(imageUrls.get(currentIndex[0])).into(reviewImageView);

            reviewImageView.setOnClickListener(view -> {
                // Wraps around: with 3 URLs, taps show image 1, 2, then 0 again.
                currentIndex[0] = (currentIndex[0] + 1) % imageUrls.size();
                picasso.load(imageUrls.get(currentIndex[0])).into(reviewImageView);
            });

        } else {
            // If no image, hide the ImageView
            reviewImageView.setVisibility(View.GONE);
        }

        // Add the inflated review view to the container
        reviewContainer.addView(reviewView);
    }

    public void startBookingActivity(View v) {
        Intent intent = new Intent(this, BookingActivity.class);
        // Reads the intent extras again, giving the same values as the latitude and longitude
        // fields.
        intent.putExtra("com.garrinia.undercooked.map.RestaurantMarkerLatitude", ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLatitude"));
        intent.putExtra("com.garrinia.undercooked.map.RestaurantMarkerLongitude", ActivityUtils.getExtraAsDouble(this, "com.garrinia.undercooked.map.RestaurantMarkerLongitude"));
        startActivity(intent);
    }

    public void startReviewActivity(View view) {
        Intent intent = new Intent(this, ReviewActivity.class);
        // ReviewActivity and ViewBookingsActivity receive the coordinates under the short keys
        // "lat" and "lon", not the long keys.
        intent.putExtra("lat", latitude);
        intent.putExtra("lon", longitude);
        startActivity(intent);
    }

    public void startViewBookingsActivity(View view) {
        Intent intent = new Intent(this, ViewBookingsActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("lon", longitude);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout reviewContainer = findViewById(R.id.review_container);
        // Clearing first keeps reviews from piling up when the activity resumes, for example after
        // returning from ReviewActivity.
        reviewContainer.removeAllViews();
        loadReviews(latitude, longitude, reviewContainer);
    }

    @Override
    protected void onDestroy() {
        // Finishes the POI service opened in onCreate before the activity is torn down.
        poiService.finish();
        super.onDestroy();
    }
}
