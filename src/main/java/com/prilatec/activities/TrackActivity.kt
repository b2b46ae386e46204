package com.prilatec.activities

import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView

/**
 * A delivery job on the map: its pickup and drop-off places (extra "JobData") as markers, and their
 * addresses below.
 */
class TrackActivity : BaseActivity(), OnMapReadyCallback {
    lateinit var mJobData: RequestsData

    override fun getContentId(): Int = R.layout.activity_track

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "JobData" extra is required; a missing one throws.
        mJobData = intent.getParcelableExtra("JobData")!!
        findViewById<View>(R.id.toolbar).findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text =
            mJobData.id_display
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.iv_left).setOnClickListener { onLeftIconClick() }
        findViewById<AvenirRegularTextView>(R.id.tv_pickup).text = mJobData.pickup_location
        findViewById<AvenirRegularTextView>(R.id.tv_dropoff).text = mJobData.drop_off_location
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val bounds = LatLngBounds.Builder()
        var found = false
        // The pickup is always looked up before the drop-off.
        for ((title, address) in listOf("Pickup" to mJobData.pickup_location, "Drop-off" to mJobData.drop_off_location)) {
            // An address the geocoder does not know gets no marker.
            val place = try {
                // Only the first match is used. A null or empty result, or a failing geocoder,
                // skips this place.
                Geocoder(this).getFromLocationName(address, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            } ?: continue
            val position = LatLng(place.latitude, place.longitude)
            googleMap.addMarker(MarkerOptions().position(position).title(title))
            bounds.include(position)
            found = true
        }
        // The camera moves only when a marker was added, because building bounds with no point
        // throws. 200 is the padding in pixels around the markers.
        if (found) googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 200))
    }
}
