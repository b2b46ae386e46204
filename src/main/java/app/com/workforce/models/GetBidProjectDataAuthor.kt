/*
 * Immutable record of a project author's identity and profile fields.
 */
package app.com.workforce.models

data class GetBidProjectDataAuthor(
    val email: String,
    val field_user_name: String,
    val uid: String,
    val user_picture: String,
    val uuid: String
)
