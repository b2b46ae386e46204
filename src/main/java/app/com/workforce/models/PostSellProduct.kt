/*
 * Holds the fields of a post offering an item for sale, all kept as strings.
 */
package app.com.workforce.models

data class PostSellProduct(
    val comment: String,
    val field_post_category: String,
    val field_post_location: String,
    val field_post_picture: String,
    val post_price: String,
    val post_type: String,
    val slots: String,
    val title: String)
