package com.prilatec.utils.drawroute

import android.os.Handler
import android.os.Looper
import app.com.workforce.webServices.initWebService.BackendSetting
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Asks the directions service for the driving route from source to dest and hands its polyline,
 * duration text ("25 mins") and distance text ("3.2 km") to the listener on the main thread; no
 * answer or no route leaves the listener uncalled.
 */
class GetPathFromLocation(
    private val source: LatLng,
    private val dest: LatLng,
    private val listener: (PolylineOptions, String, String) -> Unit
) {
    fun execute() {
        Thread {
            try {
                val url = "https://maps.googleapis.com/maps/api/directions/json?origin=" +
                    "${source.latitude},${source.longitude}&destination=${dest.latitude},${dest.longitude}&mode=driving"
                val body = OkHttpClient.Builder().addInterceptor(BackendSetting.interceptor).build()
                    .newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
                val route = JSONObject(body).getJSONArray("routes").getJSONObject(0)
                val leg = route.getJSONArray("legs").getJSONObject(0)
                val line = PolylineOptions().addAll(decode(route.getJSONObject("overview_polyline").getString("points")))
                val time = leg.getJSONObject("duration").getString("text")
                val distance = leg.getJSONObject("distance").getString("text")
                Handler(Looper.getMainLooper()).post { listener(line, time, distance) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /** Google's encoded polyline format: zig-zag varints of 1e-5 degree steps, latitude first. */
    private fun decode(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        val value = IntArray(2)
        while (index < encoded.length) {
            for (k in 0..1) {
                var shift = 0
                var result = 0
                var b: Int
                do {
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)
                value[k] += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            points.add(LatLng(value[0] / 1e5, value[1] / 1e5))
        }
        return points
    }
}
