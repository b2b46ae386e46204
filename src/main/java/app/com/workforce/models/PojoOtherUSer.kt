/*
 * Groups one user's email, name, picture, uid and uuid with follow data; both counts are Strings,
 * while followed is an Int.
 */
package app.com.workforce.models

data class PojoOtherUSer(
    val email: String,
    val field_user_name: String,
    val field_user_picture: String,
    val follower_count: String,
    val followed: Int,
    val following_count: String,
    val uid: String,
    val uuid: String
)
