/*
 * Wraps a list of SinglePostData with a message and an integer status.
 */
package app.com.workforce.models

data class PojoSinglePost(
    val `data`: List<SinglePostData>,
    val message: String,
    val status: Int
)
