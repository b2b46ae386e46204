// Stand-in for the Google Places SDK (not served by any registry here): a place as the autocomplete
// search returns it, with the members the app calls; a run or test makes one with the constructor.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Serializable here; the SDK's Place is Parcelable.
 */
public final class Place implements Serializable {
    public enum Field { ADDRESS_COMPONENTS, ID, NAME, ADDRESS, LAT_LNG }

    private final String address;
    private final double latitude, longitude;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
