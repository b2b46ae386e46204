/*
 * Describes a purchased item with list and current prices, ids and an untyped weight.
 */
package app.com.workforce.models

data class PurchasedEntity (
    val list_price: ListPrice,
    val price: Price,
    val product_id: Int,
    val sku: String,
    val title: String,
    val type: String,
    val uuid: String,
    val variation_id: Int,
    val weight: Any
)
