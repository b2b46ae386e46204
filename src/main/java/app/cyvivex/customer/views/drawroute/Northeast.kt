package app.cyvivex.customer.views.drawroute

/**
 * North-east corner of the route's bounds.
 */
data class Northeast(
    val lat: Double,
    val lng: Double
)
