/*
 * One comment with its nested Author; pid is typed Any, so readers must cast it.
 */
package app.com.workforce.models

data class CommentData(
    val author: Author,
    val created_timestamp: String,
    val comment_id: String,
    val created: String,
    val field_comment_body: String,
    val is_owner: String,
    val pid: Any,
    val uid: String
)
