/*
 * One inbox message with its text, creation value and sender info.
 */
package app.com.workforce.models

data class InboxRow(
    val id: String,
    val message: String,
    val created: String,
    val user_info: InboxUserInfo)
