// Stand-in for the Google Places SDK (not served by any registry here): the search screen's modes.
package com.google.android.libraries.places.widget.model;

/**
 * The SDK also has OVERLAY.
 */
public enum AutocompleteActivityMode { FULLSCREEN }
