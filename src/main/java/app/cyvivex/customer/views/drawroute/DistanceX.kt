/*
 * Has the same text and integer value fields as Distance, under a separate type.
 */
package app.cyvivex.customer.views.drawroute

data class DistanceX(
    val text: String,
    val value: Int
)
