package com.prilatec.utils.drawroute

import android.os.Handler
import android.os.Looper

import app.com.workforce.webServices.initWebService.RestApi
import app.cyvivex.customer.views.drawroute.Distance
import app.cyvivex.customer.views.drawroute.Duration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.gson.JsonParser

import okhttp3.Request

/**
 * Asks the directions service for the driving route from source to destination and hands its
 * polyline, duration text ("12 mins") and distance text ("3.4 km") to the listener on the main
 * thread. No answer or no route leaves the listener uncalled.
 */
class GetPathFromLocation(
    private val source: LatLng,
    private val destination: LatLng,
    private val listener: (PolylineOptions, String, String) -> Unit
) {
    fun execute() {
        // The HTTP call blocks, so it runs on its own thread, and the listener is reached only
        // through the main looper.
        Thread {
            try {
                val url = "https://maps.googleapis.com/maps/api/directions/json?origin=" +
                        "${source.latitude},${source.longitude}&destination=${destination.latitude},${destination.longitude}&mode=driving"
                val body = RestApi.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                    .use { it.body!!.string() }
                // Only the first route and its first leg are read. An empty routes array throws
                // here; the catch below swallows it and the listener stays uncalled.
                val route = JsonParser.parseString(body).asJsonObject.getAsJsonArray("routes")[0].asJsonObject
                val leg = route.getAsJsonArray("legs")[0].asJsonObject
                val distance = Gson().fromJson(leg["distance"], Distance::class.java)
                val duration = Gson().fromJson(leg["duration"], Duration::class.java)
                val line = PolylineOptions().addAll(decode(route["overview_polyline"].asJsonObject["points"].asString))
                Handler(Looper.getMainLooper()).post { listener(line, duration.text, distance.text) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /** Google's encoded polyline: zig-zag varints of 1e-5 degree steps, latitude first. */
    private fun decode(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        val value = IntArray(2)
        var index = 0
        while (index < encoded.length) {
            for (k in 0..1) {
                var shift = 0
                var result = 0
                var b: Int
                do {
                    // Each character holds 5 bits plus 63. Bit 0x20 set means more chunks of the
                    // same value follow.
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)
                // Zig-zag sign: odd results are negative, so 3 gives -2 and 4 gives 2. Each value
                // is a delta from the previous point.
                value[k] += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            // The running sums are in 1e-5 degrees, so 3850000 becomes 38.5.
            points.add(LatLng(value[0] / 1e5, value[1] / 1e5))
        }
        return points
    }
}
