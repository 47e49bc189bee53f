/*
 * Static helper that reads extras from the intent of the current activity.
 */
package com.garrinia.undercooked.utils;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Returns the double extra of that name in the activity's intent, or 0 when there is none.
     */
    public static double getExtraAsDouble(Activity activity, String name) {
        // A missing extra and a stored 0.0 both give 0, so the two cannot be told apart.
        return activity.getIntent().getDoubleExtra(name, 0);
    }
}
