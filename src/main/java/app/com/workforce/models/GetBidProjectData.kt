/*
 * Immutable record of a bid project, nesting its author and variations.
 */
package app.com.workforce.models

/**
 * Flags such as field_is_paid and assigned_me are typed as plain Strings, not Booleans.
 */
data class GetBidProjectData(
    val author: GetBidProjectDataAuthor,
    val field_address: String,
    val field_description: String,
    val field_is_paid: String,
    val field_product_image_id: String,
    val field_product_image_image: String,
    val id: String,
    val product_id: String,
    val product_name: String,
    val assign_status: String,
    val assigned_me: String,
    val variations: List<BidProjectVariation>)
