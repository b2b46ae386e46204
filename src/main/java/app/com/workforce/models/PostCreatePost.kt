/*
 * Bundles title, category, location, picture and description for a new post, with no defaults.
 */
package app.com.workforce.models

data class PostCreatePost(
    val title:String,
    val field_post_category: String,
    val field_post_location: String,
    val field_post_picture:String,
    val field_post_description:String
)
