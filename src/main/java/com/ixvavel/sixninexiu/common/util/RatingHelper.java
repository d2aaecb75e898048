package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * When to ask for a store rating: on the 10th time the main tabs come to the front, once.
 */
public class RatingHelper {

    static final int VISITS_BEFORE_ASKING = 10;

    private static PreferencesHelper prefs() {
        // A new helper each call, always on the same "rating" file.
        return new PreferencesHelper(NineShowApplication.appContext, "rating");
    }

    /** Counts this visit; true when the prompt is due (it is then marked as shown). */
    public static boolean shouldShowRating() {
        PreferencesHelper prefs = prefs();
        // Once asked, visits are no longer counted.
        if (prefs.get("asked", false)) {
            return false;
        }
        int visits = prefs.get("visits", 0) + 1;
        prefs.put("visits", visits);
        // Calls 1 to 9 return false; the 10th returns true and marks "asked".
        if (visits < VISITS_BEFORE_ASKING) {
            return false;
        }
        prefs.put("asked", true);
        return true;
    }
}
