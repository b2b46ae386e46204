package app.com.workforce.aUserSide.models.Login

import com.google.gson.annotations.SerializedName

/**
 * The OAuth token answer of `api/oauth/token`, for both the password and the refresh grant.
 */
data class LoginResponseModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String
)
