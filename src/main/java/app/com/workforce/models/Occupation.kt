/*
 * Pairs an id and name with a mutable selection flag, false by default.
 */
package app.com.workforce.models

data class Occupation(
    val id: String,
    val name: String,
    var getIsSeletec:Boolean = false
)
