/*
 * Immutable job category record with name, id, description and icon, all Strings.
 */
package app.com.workforce.models

data class JobCategory(
    val field_description: String,
    val field_icon: String,
    val id: String,
    val name: String
)
