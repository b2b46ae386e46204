/*
 * Holds a total as a currency code, formatted text and number string.
 */
package app.com.workforce.models

data class TotalPrice(
    val currency_code: String,
    val formatted: String,
    val number: String
)
