/*
 * Holds an end point as a latitude and longitude pair of doubles.
 */
package app.cyvivex.customer.views.drawroute

data class EndLocation(
    val lat: Double,
    val lng: Double
)
