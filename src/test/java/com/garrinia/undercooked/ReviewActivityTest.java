/*
 * Runs the review screen against a real ImageServer and points UndercookedService at it through
 * the system properties it reads. Stored reviews are then checked with
 * FirebaseBackendService.getReviews. writeReview opens the details page and follows its review
 * button, and takePhoto plays both sides of the camera round trip. send clicks confirm and waits
 * until the screen finishes or shows a toast.
 */
package com.garrinia.undercooked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrinia.undercooked.domain.Review;
import com.garrinia.undercooked.services.FirebaseBackendService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import imageserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class ReviewActivityTest {
    private ImageServer server;

    @Before
    public void setUp() throws Exception {
        SampleData.install();
        // The token given to the server is the one the client must send, and it is set as a
        // property just below.
        server = new ImageServer(0, "test-token");
        System.setProperty("undercooked.server.url", server.url());
        System.setProperty("undercooked.server.token", "test-token");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("undercooked.server.url");
        System.clearProperty("undercooked.server.token");
    }

    private static ReviewActivity writeReview(LatLong position, String text) {
        InfoActivity info = InfoActivityTest.open(position);
        info.findViewById(R.id.button_laisser_avis).performClick();
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) review.findViewById(R.id.review)).setText(text);
        return review;
    }

    /** The photo button, the camera's picture (supplied here, as the device would) and its return. */
    private static void takePhoto(ReviewActivity review) {
        review.findViewById(R.id.buttonTakePhoto).performClick();
        // The same intent is used to build CameraActivity and to deliver its result back to the
        // review screen.
        ShadowActivity.IntentForResult toCamera = shadowOf(review).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        Intent toDevice = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toDevice.getAction());
        // The bitmap goes in the "data" extra, which is the key the preview contract reads its
        // picture from.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        shadowOf(camera).receiveResult(toDevice, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(camera.isFinishing());
        // Forwards the camera's result code and intent, including the saved photo's path, back to
        // the review screen.
        shadowOf(review).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private static void send(ReviewActivity review) throws InterruptedException {
        review.findViewById(R.id.confirmReview).performClick();
        // Either condition ends the wait: success finishes the screen, and each failure checked
        // here shows a toast.
        SampleData.idleUntil(() -> review.isFinishing() || ShadowToast.shownToastCount() > 0);
    }

    private static List<Review> stored(LatLong position) {
        List<Review> reviews = new ArrayList<>();
        new FirebaseBackendService().getReviews(position.latitude, position.longitude, null, (review, layout) -> reviews.add(review));
        // The reads land on the main looper, so idling it fills the list before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return reviews;
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        // Each test uses its own position, so stored() sees only the reviews that test wrote.
        LatLong position = new LatLong(43.6031, 1.4401);
        ReviewActivity review = writeReview(position, "  ");
        send(review);
        assertEquals("Veuillez écrire un avis.", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertEquals(0, stored(position).size());
    }

    @Test
    public void textAloneIsSavedAtOnce() throws Exception {
        LatLong position = new LatLong(43.6032, 1.4402);
        ReviewActivity review = writeReview(position, "Très bon accueil");
        send(review);
        assertEquals("Avis envoyé !", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
        List<Review> reviews = stored(position);
        assertEquals("Très bon accueil", reviews.get(0).getText());
        // Without photos the review is stored with an empty URL list rather than null.
        assertEquals(List.of(), reviews.get(0).getImageUrls());
    }

    @Test
    public void photosAreUploadedAndShownWithTheReview() throws Exception {
        LatLong position = new LatLong(43.6033, 1.4403);
        ReviewActivity review = writeReview(position, "Le cassoulet !");
        takePhoto(review);
        takePhoto(review);
        LinearLayout thumbnails = review.findViewById(R.id.photoContainer);
        assertEquals(2, thumbnails.getChildCount());
        ((FrameLayout) thumbnails.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, thumbnails.getChildCount());

        send(review);
        assertEquals("Avis envoyé !", ShadowToast.getTextOfLatestToast());
        List<String> urls = stored(position).get(0).getImageUrls();
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).startsWith(server.url()));
        // A plain fetch without the token is refused with 401, so the image shown below can only
        // come through the authenticated Picasso.
        assertEquals(401, ((HttpURLConnection) new URL(urls.get(0)).openConnection()).getResponseCode());

        ImageView image = InfoActivityTest.open(position).findViewById(R.id.review_container).findViewById(R.id.reviewImage);
        // Picasso loads asynchronously, so the test waits until the view has a drawable.
        SampleData.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void aRefusedUploadSavesNothing() throws Exception {
        LatLong position = new LatLong(43.6034, 1.4404);
        ReviewActivity review = writeReview(position, "Bof");
        takePhoto(review);
        // The property is changed after the photo is taken and before sending; the interceptor
        // reads it on each request, so the upload is refused.
        System.setProperty("undercooked.server.token", "wrong-token");
        send(review);
        assertEquals("Erreur upload image", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertEquals(0, stored(position).size());
    }

    @Test
    public void aFailedSaveGivesTheScreenBack() throws Exception {
        ReviewActivity review = writeReview(new LatLong(43.6035, 1.4405), "Hors ligne");
        // Reflection replaces the screen's private db field with a service whose addReview fails
        // at once, so the save fails whatever the backend would do.
        Field db = ReviewActivity.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(review, new FirebaseBackendService() {
            @Override
            public Task<DocumentReference> addReview(Review r) {
                return Tasks.forException(new IOException("offline"));
            }
        });
        send(review);
        assertEquals("Erreur enregistrement avis", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        // After the failure the overlay is hidden and confirm is re-enabled, so the user can send
        // the review again.
        assertEquals(View.GONE, review.findViewById(R.id.loadingOverlay).getVisibility());
        assertTrue(review.findViewById(R.id.confirmReview).isEnabled());
    }
}
