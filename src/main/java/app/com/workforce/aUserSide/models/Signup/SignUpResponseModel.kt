package app.com.workforce.aUserSide.models.Signup

/**
 * The answer of `api/peoples`: status 1 when the account was created.
 */
data class SignUpResponseModel(
    val status: Int?,
    val message: String?
)
