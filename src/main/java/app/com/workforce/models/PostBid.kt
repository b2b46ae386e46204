/*
 * Pairs a product id with a payment reference that has a default when omitted.
 */
package app.com.workforce.models

data class PostBid(
    val field_payment_referene: String="www",
    val product_id: String
)
