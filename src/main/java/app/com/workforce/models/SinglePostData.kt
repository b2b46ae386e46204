/*
 * Holds one post with its author, category, picture, location, and its like, comment and view
 * counts.
 */
package app.com.workforce.models

data class SinglePostData(
    val author: Author,
    val comment_count: Int,
    val created: String,
    val field_post_category_id: String,
    val field_post_category_name: String,
    val field_post_description: String,
    val field_post_location: String,
    val field_post_picture_id: String,
    val field_post_picture_image: String,
    val id: String,
    val like_count: Int,
    val name: String,
    val status: String,
    val is_liked: Int = 0,
    val uid: String,
    val uuid: String,
    val views_count: Int
)
