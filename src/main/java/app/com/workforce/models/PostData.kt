/*
 * An immutable Parcelable record of one post with its author, counts, category, location, picture
 * and timestamps.
 */
package app.com.workforce.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from these constructor properties, so Author must be a type
 * Parcelize can write.
 */
@Parcelize
data class PostData (
        val author: Author,
        val comment_count: Int,
        val created: String,
        val field_post_category_name: String,
        val field_post_category_id: String,
        val field_post_location: String,
        val field_post_picture_id: String,
        val field_post_picture_image: String,
        val field_post_description: String,
        val id: String,
        val like_count: Int,
        val name: String,
        val status: String,
        val uid: String,
        val uuid: String,
        val created_timestamp: String,
        val is_liked: Int,
        val views_count: Int) : Parcelable
