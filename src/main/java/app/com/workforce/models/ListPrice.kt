/*
 * Groups a price's currency code, formatted text and number, each typed Any.
 */
package app.com.workforce.models

data class ListPrice(
    val currency_code: Any,
    val formatted: Any,
    val number: Any
)
