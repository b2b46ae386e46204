/*
 * Envelope pairing a list of GetBidProjectData with a message and integer status.
 */
package app.com.workforce.models

data class PojoGetBidProduct(
    val data: List<GetBidProjectData>,
    val message: String,
    val status: Int
)
