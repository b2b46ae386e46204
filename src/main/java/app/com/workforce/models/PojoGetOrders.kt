/*
 * Envelope carrying one MyOrderData object alongside a message and integer status.
 */
package app.com.workforce.models

data class PojoGetOrders(
    val `data`: MyOrderData,
    val message: String,
    val status: Int
)
