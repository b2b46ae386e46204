/*
 * Pairs a duration's display text with its integer value.
 */
package app.cyvivex.customer.views.drawroute

data class Duration(
    val text: String,
    val value: Int
)
