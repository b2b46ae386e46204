/*
 * Envelope carrying a single ChatData object plus a message and integer status.
 */
package app.com.workforce.models

data class PojoGetChat(
    val `data`: ChatData,
    val message: String,
    val status: Int
)
