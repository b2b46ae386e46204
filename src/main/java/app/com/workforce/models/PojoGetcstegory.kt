/*
 * Holds a Data list plus Pager details; status is a String here, not an Int.
 */
package app.com.workforce.models

data class PojoGetcstegory(
    val `data`: List<Data>,
    val message: String,
    val pager: Pager,
    val status: String
)
