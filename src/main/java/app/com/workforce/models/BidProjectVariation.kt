/*
 * Pairs a variation id with its price and currency, all held as strings.
 */
package app.com.workforce.models

data class BidProjectVariation(
    val currency: String,
    val price: String,
    val variation_id: String
)
