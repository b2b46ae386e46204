/*
 * Holds the fields for creating a product as Strings, including price and weight.
 */
package app.com.workforce.models

/**
 * If the caller omits weight it becomes "1", and product_type defaults to empty.
 */
data class PostCreateProduct(val title : String,
                             val field_category : String,
                             val field_address : String,
                             val image : String,
                             val field_description: String,
                             val price : String,
                             val weight : String = "1",
                             val product_type : String = "")
