/*
 * Carries one mutable node_id; as a plain class, it is compared by identity.
 */
package app.com.workforce.models

class PostLikePost(var node_id : String = "")
