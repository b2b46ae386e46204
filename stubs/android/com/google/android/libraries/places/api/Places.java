// Stand-in for the Google Places SDK (com.google.android.libraries.places, not served by any registry
// here): only the members the app calls. Initialising keeps the key and dials nothing.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {
    private static String apiKey;

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static void initialize(Context context, String key, Locale locale) {
        apiKey = key;
    }
}
