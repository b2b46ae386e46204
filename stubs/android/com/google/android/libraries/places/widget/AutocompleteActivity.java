// Stand-in for the Google Places SDK (not served by any registry here): the place search screen. It
// searches nothing: it returns at once the place that the run or test gave it in {@link #place}, or
// "cancelled" when none was given.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.places.api.model.Place;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    /** The place the user picks, set by the run or test. */
    public static Place place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (place != null) setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }
}
