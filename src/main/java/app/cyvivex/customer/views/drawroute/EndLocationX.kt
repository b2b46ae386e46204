/*
 * Has the same latitude and longitude pair as EndLocation, as a separate type.
 */
package app.cyvivex.customer.views.drawroute

data class EndLocationX(
    val lat: Double,
    val lng: Double
)
