/*
 * Envelope carrying a single Datas object with a message and integer status.
 */
package app.com.workforce.models

data class PojoGetTerms(
    val `data`: Datas,
    val message: String,
    val status: Int
)
