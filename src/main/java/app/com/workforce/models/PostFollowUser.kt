/*
 * Wraps a single user_id string, which is empty if the caller omits it.
 */
package app.com.workforce.models

data class PostFollowUser(val user_id : String = "")
