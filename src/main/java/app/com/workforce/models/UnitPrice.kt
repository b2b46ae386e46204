/*
 * Holds a unit price as a currency code, formatted text and number string.
 */
package app.com.workforce.models

data class UnitPrice(
    val currency_code: String,
    val formatted: String,
    val number: String
)
