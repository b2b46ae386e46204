/*
 * Wraps a list of DataFollowing entries together with their PagerFollowing paging values.
 */
package app.com.workforce.models

data class PojoFollowings(
    val data: List<DataFollowing>,
    val pager: PagerFollowing
)
