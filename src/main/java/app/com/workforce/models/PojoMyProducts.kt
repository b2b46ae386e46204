/*
 * Holds a list of MyProductData items with a message, an integer status and a debug string.
 */
package app.com.workforce.models

data class PojoMyProducts(
    val `data`: List<MyProductData>,
    val debug: String,
    val message: String,
    val status: Int
)
