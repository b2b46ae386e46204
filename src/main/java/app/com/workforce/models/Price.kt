/*
 * Carries a price as a currency code, display text and a number string.
 */
package app.com.workforce.models

data class Price(
    val currency_code: String,
    val formatted: String,
    val number: String
)
