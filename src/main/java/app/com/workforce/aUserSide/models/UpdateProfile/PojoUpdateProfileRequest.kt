package app.com.workforce.aUserSide.models.UpdateProfile

/**
 * A new worker's details, sent to `api/peoples/{uid}`; the names are the profile's fields.
 */
data class PojoUpdateProfileRequest(
    val field_bio: String,
    val field_city: String,
    val field_hourly_rate: String,
    val field_years_of_experience: String,
    val field_occupation: String
)
