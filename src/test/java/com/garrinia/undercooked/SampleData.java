/*
 * Copies the files named by MapActivity.TOULOUSE_MAP and InfoActivity.ONLY_RESTAURANTS_POI from
 * the working directory's data folder into the app's first external media directory under
 * Robolectric. It also offers a bounded wait that drives the main looper until a test's condition
 * holds. install() must run before building an activity that reads those files.
 */
package com.garrinia.undercooked;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Puts the sample files of data/ where a user puts them, and waits for the app's work. */
final class SampleData {
    private SampleData() {
    }

    static File install() throws IOException {
        // The device's external storage, which Robolectric leaves out.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        File dir = RuntimeEnvironment.getApplication().getExternalMediaDirs()[0];
        for (String name : new String[]{MapActivity.TOULOUSE_MAP, InfoActivity.ONLY_RESTAURANTS_POI}) {
            // Path.of resolves against the working directory, so the run must start in the folder
            // holding data/; REPLACE_EXISTING lets a second install overwrite earlier copies
            // instead of throwing.
            Files.copy(Path.of("data", name), dir.toPath().resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s cap; a condition already true returns at once, and one
        // never true returns silently, leaving the caller to assert.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only advances the looper's clock, so this real sleep gives work on other
            // threads wall-clock time to finish and post back.
            Thread.sleep(50);
        }
    }
}
