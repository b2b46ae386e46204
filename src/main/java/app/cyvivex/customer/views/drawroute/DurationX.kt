/*
 * Has the same fields as Duration, under a separate type name.
 */
package app.cyvivex.customer.views.drawroute

data class DurationX(
    val text: String,
    val value: Int
)
