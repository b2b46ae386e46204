/*
 * Holds one user's profile as an immutable data class, so equality, hashing, toString and copy
 * cover all sixteen constructor properties.
 */
package com.prilatec.models

/**
 * Every property is a non-null String, so numeric values such as hourly rate stay text for callers
 * to parse.
 */
data class ProfileData(
    val email: String,
    val field_bio: String,
    val field_city: String,
    val field_date_of_birth: String,
    val field_emergency_contact: String,
    val field_full_name: String,
    val role: String,
    val field_hourly_rate: String,
    val field_manageengine: String,
    val field_mobile_no: String,
    val field_occupation: String,
    val field_occupation_id: String,
    val field_years_of_experience: String,
    val uid: String,
    val user_picture: String,
    val uuid: String,
)
