/*
 * Pairs a distance's display text with its integer value.
 */
package app.cyvivex.customer.views.drawroute

data class Distance(
    val text: String,
    val value: Int
)
