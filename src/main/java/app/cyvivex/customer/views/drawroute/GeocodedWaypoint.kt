/*
 * Holds a waypoint's geocoder status, place id and list of types.
 */
package app.cyvivex.customer.views.drawroute

data class GeocodedWaypoint(
    val geocoder_status: String,
    val place_id: String,
    val types: List<String>
)
