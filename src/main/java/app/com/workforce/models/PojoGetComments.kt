/*
 * Holds only a list of CommentData, with no message or status fields.
 */
package app.com.workforce.models

data class PojoGetComments(
    val data: List<CommentData>
)
