/*
 * Holds a bounding box as a pair of northeast and southwest corners.
 */
package app.cyvivex.customer.views.drawroute

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
