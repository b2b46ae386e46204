/*
 * Wraps a list of ProductData with a message and an integer status.
 */
package app.com.workforce.models

data class PojoProducts(
    val `data`: List<ProductData>,
    val message: String,
    val status: Int
)
