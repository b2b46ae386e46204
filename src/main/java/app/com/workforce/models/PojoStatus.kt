/*
 * Holds only a status, typed as a String rather than an Int.
 */
package app.com.workforce.models

data class PojoStatus(
    val status: String
)
