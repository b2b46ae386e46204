/*
 * Pairs a flag_id with a status string, both held as immutable String values.
 */
package app.com.workforce.models

data class PojoApproveRequest(
    val flag_id: String,
    val status: String
)
