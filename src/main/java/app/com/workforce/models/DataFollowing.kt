/*
 * One follow entry with its ids, user name, picture and approval flag, all strings.
 */
package app.com.workforce.models

data class DataFollowing(
    val follow_approved: String,
    val follow_id: String,
    val id: String,
    val picture: String,
    val field_user_name: String
)
