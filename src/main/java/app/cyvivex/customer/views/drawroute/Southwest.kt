package app.cyvivex.customer.views.drawroute

/**
 * South-west corner of the route's bounds.
 */
data class Southwest(
    val lat: Double,
    val lng: Double
)
