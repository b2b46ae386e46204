package com.prilatec.utils.others

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * An image-picking screen ([ImagePickerUtility2]) that also asks for the location permission and
 * hands the current position to its screen.
 */
abstract class ImagePickerUtility : ImagePickerUtility2() {
    abstract fun onLocationGet(latitude: String?, longitude: String?)

    abstract fun onPermissionGranted()

    /** Asks for the location permission if needed; once granted, reports the current position. */
    fun checkPermissionLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since one permission is asked for. A cancelled request
        // gives an empty array, hence null, and no position.
        if (requestCode == LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) locate()
    }

    private fun locate() {
        // Called on every locate, before any position is known, on the already-granted path as
        // well.
        onPermissionGranted()
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The last GPS fix is used when there is one, however old. Otherwise a single fresh fix is
        // awaited on the main thread.
        val last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (last != null) {
            onLocationGet(last.latitude.toString(), last.longitude.toString())
        } else {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, { location: Location ->
                onLocationGet(location.latitude.toString(), location.longitude.toString())
            }, mainLooper)
        }
    }

    companion object {
        /**
         * Kept apart from CAMERA 1013 and GALLERY 1012 in the base class.
         */
        private const val LOCATION = 1014
    }
}
