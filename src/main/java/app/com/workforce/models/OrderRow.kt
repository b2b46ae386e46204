/*
 * Holds one order's summary fields, including its total, all as plain strings.
 */
package app.com.workforce.models

data class OrderRow (
    val id : String,
    val order_status : String,
    val order_total : String,
    val product_category : String,
    val product_image : String,
    val product_name : String,
)
