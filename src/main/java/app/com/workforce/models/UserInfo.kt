/*
 * Holds a user's display name and picture string.
 */
package app.com.workforce.models

data class UserInfo(
    val field_user_name: String,
    val user_picture: String
)
