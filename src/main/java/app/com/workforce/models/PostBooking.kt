/*
 * Carries mobile, address, extra and order fields for a booking, and is Parcelable so it can
 * travel in an Android Intent or Bundle.
 */
package app.com.workforce.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to an empty string, so callers may name only the fields they have.
 */
@Parcelize
data class PostBooking(
    val field_mobile:String="",
    val address: String="",
    val filed_extra: String="",
    val address_fname: String="",
    val address_lname: String="",
    val address_street_address_1: String="",
    val address_street_address_2: String="",
    val address_city: String="",
    val address_country: String="",
    val address_state: String="",
    val address_postal_code: String="",
    val order_id:String=""
): Parcelable
