/*
 * Collects a written review and optional camera photos for the position passed in the launching
 * intent, then stores it. Photos come back from CameraActivity as file paths, are kept in
 * photoFiles and drawn as deletable thumbnails by updatePhotoViews. On confirm, compressImage
 * downscales and re-encodes each photo before UndercookedService uploads it. Once every upload has
 * reported a URL, saveReview writes the review with those URLs to the backend. showLoading and
 * hideLoading bracket this work so the form can't be resubmitted or extended while it runs.
 */
package com.garrinia.undercooked;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.garrinia.undercooked.domain.Review;
import com.garrinia.undercooked.services.FirebaseBackendService;
import com.garrinia.undercooked.services.UndercookedService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReviewActivity extends AppCompatActivity {
    private EditText reviewText;
    private Button confirmButton;
    private LinearLayout photoContainer;
    /**
     * Photos taken for this review, in capture order; both the thumbnail strip and the upload
     * count read this list.
     */
    private final List<File> photoFiles = new ArrayList<>();
    private final FirebaseBackendService db = new FirebaseBackendService();
    private UndercookedService service ;
    private Button buttonTakePhoto;
    private FrameLayout loadingOverlay;

    private ActivityResultLauncher<Intent> cameraLauncher;

    /**
     * Position the review is attached to, read once from the intent; a missing extra leaves 0.0.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("lat", 0.0);
        longitude = intent.getDoubleExtra("lon", 0.0);

        initialSetup();
        setupConfirmButton();
    }

    private void initialSetup() {
        reviewText = findViewById(R.id.review);
        confirmButton = findViewById(R.id.confirmReview);
        photoContainer = findViewById(R.id.photoContainer);
        buttonTakePhoto = findViewById(R.id.buttonTakePhoto);
        loadingOverlay = findViewById(R.id.loadingOverlay);

        // Registered from onCreate because the Activity Result API requires registration before
        // the activity is started; a cancelled camera or a result without a "photoUri" path adds
        // nothing.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // CameraActivity returns a file path under this key, not a URI, so it
                            // goes straight into File.
                            String photoPathStr = data.getStringExtra("photoUri");
                            if (photoPathStr != null) {
                                File photoFile = new File(photoPathStr);
                                photoFiles.add(photoFile);
                                updatePhotoViews();
                            }
                        }
                    }
                }
        );

        buttonTakePhoto.setOnClickListener(v -> {
            Intent cameraIntent = new Intent(ReviewActivity.this, CameraActivity.class);
            cameraLauncher.launch(cameraIntent);
        });

        service = new UndercookedService();
    }

    private void setupConfirmButton() {
        confirmButton.setOnClickListener(v -> {
            String text = reviewText.getText().toString().trim();
            // Blank or whitespace-only text is refused before any upload starts, so nothing is
            // sent for an empty review.
            if (text.isEmpty()) {
                Toast.makeText(this, "Veuillez écrire un avis.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Loading is shown before the async work, and the success and error paths below hide
            // it again.
            showLoading();
            uploadImagesAndSaveReview(text);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result for request code 1001 the same way as the launcher callback above.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String photoPathStr = data.getStringExtra("photoUri");
            if (photoPathStr != null) {
                File photoFile = new File(photoPathStr);
                photoFiles.add(photoFile);
                updatePhotoViews();
            }
        }
    }

    private void updatePhotoViews() {
        // The strip is rebuilt from scratch each time, so thumbnail order matches photoFiles after
        // every add or delete.
        photoContainer.removeAllViews();

        for (int i = 0; i < photoFiles.size(); i++) {
            File photo = photoFiles.get(i);

            FrameLayout imageLayout = new FrameLayout(this);
            // Sizes and margins here are raw pixels, so thumbnails are 240 by 240 px whatever the
            // screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(240, 240);
            params.setMargins(8, 8, 8, 8);
            imageLayout.setLayoutParams(params);

            ImageView imageView = new ImageView(this);
            imageView.setImageURI(Uri.fromFile(photo));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLayout.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            ImageButton btnDelete = new ImageButton(this);
            btnDelete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            btnDelete.setBackgroundColor(Color.TRANSPARENT); 
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(60, 60);
            deleteParams.gravity = Gravity.END | Gravity.TOP;
            btnDelete.setLayoutParams(deleteParams);

            // Each button captures its own File, so a tap removes that entry from the list and
            // redraws the strip with the rest.
            btnDelete.setOnClickListener(v -> {
                photoFiles.remove(photo); 
                updatePhotoViews(); 
            });

            imageLayout.addView(btnDelete);
            photoContainer.addView(imageLayout);
        }
    }

    private File compressImage(File photoFile) throws IOException {
        // Charger en bitmap réduit
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

        int maxDim = 1280; 
        int scale = 1;
        // Doubles the sample size until both sides fit within maxDim: a 4000 by 3000 photo tries
        // 1, then 2 (2000 is still too wide), then 4, which gives about 1000 by 750.
        while (options.outWidth / scale > maxDim || options.outHeight / scale > maxDim) {
            scale *= 2;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), decodeOptions);

        // The copy keeps the original file name but lives in the app cache directory, so
        // compressing the same photo again overwrites it.
        File compressedFile = new File(getCacheDir(), photoFile.getName());
        FileOutputStream out = new FileOutputStream(compressedFile);
        // Output is always JPEG whatever the source format; the bitmap is recycled right after
        // writing, since only the file is used from here on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // 80% qualité
        out.flush();
        out.close();
        bitmap.recycle();

        return compressedFile;
    }

    private void uploadImagesAndSaveReview(String text) {
        List<String> uploadedUrls = new ArrayList<>();

        // With no photos there is nothing to wait for, so the review is written at once with an
        // empty URL list.
        if (photoFiles.isEmpty()) {
            saveReview(text, uploadedUrls, () -> {
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(this, "Avis envoyé !", Toast.LENGTH_SHORT).show();
                    finish();
                });
            });
            return;
        }

        // One listener is shared by every upload: URLs accumulate in the order onUploaded is
        // called, and only the call that brings the count up to the number of photos triggers the
        // save. With three photos, the third callback saves the review.
        UndercookedService.OnImageUploaded listener = new UndercookedService.OnImageUploaded() {
            @Override
            public void onUploaded(String url) {
                uploadedUrls.add(url);
                if (uploadedUrls.size() == photoFiles.size()) {
                    // The save and the UI updates it leads to are posted to the UI thread, because
                    // this callback touches views.
                    runOnUiThread(() -> saveReview(text, uploadedUrls, () -> {
                        hideLoading();
                        Toast.makeText(ReviewActivity.this, "Avis envoyé !", Toast.LENGTH_SHORT).show();
                        finish();
                    }));
                }
            }

            @Override
            public void onError(Exception e) {
                // An upload error hides the overlay and re-enables the buttons, so the user can
                // try again.
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(ReviewActivity.this, "Erreur upload image", Toast.LENGTH_SHORT).show();
                });
            }
        };

        // Photos are compressed one at a time on the calling thread; a compression failure stops
        // the loop and gives the form back.
        for (File photoFile : photoFiles) {
            File compressedFile;
            try {
                compressedFile = compressImage(photoFile);
            } catch (IOException e) {
                hideLoading();
                Toast.makeText(this, "Erreur compression image", Toast.LENGTH_SHORT).show();
                return;
            }

            service.uploadImageToServer(compressedFile, listener);
        }
    }

    /**
     * onSuccess runs only when the database write succeeds. A failed write gives the screen back
     * with an error.
     */
    private void saveReview(String text, List<String> imageUrls, Runnable onSuccess) {
        // The review carries the trimmed text, the collected URLs and the coordinates from the
        // intent.
        Review review = new Review(text, imageUrls, latitude, longitude);

        db.addReview(review)
                .addOnSuccessListener(docRef -> onSuccess.run())
                .addOnFailureListener(e -> {
                    hideLoading();
                    Toast.makeText(this, "Erreur enregistrement avis", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Disabling both buttons stops a second confirm or a new photo from changing photoFiles while
     * uploads are counted against it.
     */
    private void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        buttonTakePhoto.setEnabled(false);
    }

    private void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
        buttonTakePhoto.setEnabled(true);
    }
}
