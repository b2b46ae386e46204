/*
 * Holds one thread message along with its author's name and picture.
 */
package app.com.workforce.models

data class Row(
    val created: String,
    val id: String,
    val message: String,
    val thread_id: String,
    val uid: String,
    val user_info: UserInfo
)
