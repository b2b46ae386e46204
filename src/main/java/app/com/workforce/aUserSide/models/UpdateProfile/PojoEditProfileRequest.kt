package app.com.workforce.aUserSide.models.UpdateProfile

/**
 * The worker's edited profile, sent to `api/peoples/{uid}`; the names are the profile's fields.
 */
data class PojoEditProfileRequest(
    val field_full_name: String,
    val field_mobile_no: String,
    val field_bio: String,
    val field_city: String,
    val field_hourly_rate: String,
    val field_years_of_experience: String,
    val field_occupation: String,
    val user_picture: String
)
