/*
 * Describes one purchasable entity by type, id and quantity, all required strings.
 */
package app.com.workforce.models

data class PostCart(
    val purchased_entity_type:String,
    val purchased_entity_id: String,
    val quantity: String
)
