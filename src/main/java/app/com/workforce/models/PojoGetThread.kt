/*
 * Wraps a DataThread payload with a message and an integer status.
 */
package app.com.workforce.models

data class PojoGetThread(
    val `data`: DataThread,
    val message: String,
    val status: Int
)
