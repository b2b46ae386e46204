/*
 * Pairs a display name with a tid, both held as strings.
 */
package app.com.workforce.models

data class Data(
    val name: String,
    val tid: String
)
