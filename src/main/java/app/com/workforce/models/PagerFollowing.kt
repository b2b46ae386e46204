/*
 * Holds a followings pager: an untyped page value plus integer rend and rstart.
 */
package app.com.workforce.models

data class PagerFollowing(
    val page: Any,
    val rend: Int,
    val rstart: Int
)
