/*
 * User identity and profile fields attached to each inbox row.
 */
package app.com.workforce.models

data class InboxUserInfo(
    val created: String,
    val email: String,
    val uid: String,
    val user_picture: String,
    val field_user_name: String,
    val uuid: String
)
