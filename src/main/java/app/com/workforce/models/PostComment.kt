/*
 * Holds a comment body, subject and post id, each defaulting to an empty string.
 */
package app.com.workforce.models

data class PostComment(
    val field_comment_body: String="",
    val field_comment_subject: String="",
    val post_id:String=""
)
