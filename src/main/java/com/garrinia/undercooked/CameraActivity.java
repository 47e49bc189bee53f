/*
 * Launches the TakePicturePreview contract once on first creation and receives its bitmap in
 * savePhoto. savePhoto writes the bitmap as a file under the app's files directory and finishes
 * with that file's path as the result. The launcher is a field initializer because result
 * launchers must be registered before the activity starts.
 */
package com.garrinia.undercooked;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks the system camera for a picture, saves it as a JPEG file and returns that file's path as the
 * extra "photoUri". Nothing taken gives RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {
    private final ActivityResultLauncher<Void> takePicture =
            registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::savePhoto);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where the pending result still reaches savePhoto, so the camera
        // is not opened a second time.
        if (savedInstanceState == null) {
            takePicture.launch(null);
        }
    }

    private void savePhoto(Bitmap picture) {
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Kept out of the cache dir, where ReviewActivity.compressImage writes a file of the same name.
        File dir = new File(getFilesDir(), "photos");
        try {
            dir.mkdirs();
            // createTempFile adds a unique part to the name, so each photo gets its own file and
            // none overwrites another.
            File photo = File.createTempFile("photo_", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("photoUri", photo.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
