/*
 * Wraps an InboxData payload with a message and an integer status.
 */
package app.com.workforce.models

data class PojoInbox(
    val `data`: InboxData,
    val message: String,
    val status: Int
)
