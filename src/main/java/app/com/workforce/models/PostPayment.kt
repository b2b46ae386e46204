/*
 * Pairs an order_id with a completed value, both kept as strings.
 */
package app.com.workforce.models

data class PostPayment(val completed: String, val order_id : String)
