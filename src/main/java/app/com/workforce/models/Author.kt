/*
 * Immutable user profile record, nested inside CommentData as its author.
 */
package app.com.workforce.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel read and write code.
 */
@Parcelize
data class Author(
    val email: String,
    val field_user_name: String,
    val uid: String,
    val user_picture: String,
    val uuid: String
) : Parcelable
