/*
 * Wraps a list of order rows as one container object.
 */
package app.com.workforce.models

data class MyOrderData (
    val rows : List<OrderRow>
)
