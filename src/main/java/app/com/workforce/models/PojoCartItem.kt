/*
 * Describes one cart line with ids, entity, title and prices; quantity is a String, not a number.
 */
package app.com.workforce.models

data class PojoCartItem(
    val order_id: Int,
    val order_item_id: Int,
    val purchased_entity: PurchasedEntity,
    val quantity: String,
    val title: String,
    val total_price: TotalPrice,
    val unit_price: UnitPrice,
    val uuid: String
)
