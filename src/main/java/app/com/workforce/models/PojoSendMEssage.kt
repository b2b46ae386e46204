/*
 * Holds a message, an integer status and the thread_id as a String.
 */
package app.com.workforce.models

data class PojoSendMEssage(
    val message: String,
    val status: Int,
    val thread_id: String
)
