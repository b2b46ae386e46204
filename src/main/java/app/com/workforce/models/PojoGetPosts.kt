/*
 * Envelope carrying a list of PostData together with a message and integer status.
 */
package app.com.workforce.models

data class PojoGetPosts(
    val `data`: List<PostData>,
    val message: String,
    val status: Int
)
