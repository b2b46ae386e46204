package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Trades the saved refresh token for a new token pair (the OAuth refresh grant).
 */
class RefreshTokenApiImple(var context: Context) {
    private val TAG = RefreshTokenApiImple::class.java.simpleName
    var apiRequests: ApiRequests = RestApi.getRetrofitClient()

    fun refreshToken(listener: onLoginResponseListener) {
        // Every outcome below calls hideLoading exactly once after this.
        listener.showLoading()
        val params = HashMap<String, String>()
        params["grant_type"] = "refresh_token"
        // This sends the last saved refresh token. The new pair goes to the listener, and nothing
        // here stores it.
        params["refresh_token"] = HelperPreferences.get(context).get_refresh_token()
        params["client_id"] = "YOUR_CLIENT_ID"
        params["client_secret"] = "YOUR_CLIENT_SECRET"
        params["scope"] = "api"
        apiRequests.refreshToken(params).enqueue(object : Callback<LoginResponseModel> {
            override fun onResponse(call: Call<LoginResponseModel>, response: Response<LoginResponseModel>) {
                listener.hideLoading()
                // A success status with an empty body is also reported as an expired session.
                if (response.isSuccessful && response.body() != null) {
                    listener.onSuccess(response.body())
                } else {
                    // errorBody can be read only once; it is consumed here for the log.
                    Log.e(TAG, "onResponse: " + response.errorBody()?.string())
                    listener.onOtherError("Your session has expired. Please log in again.")
                }
            }

            override fun onFailure(call: Call<LoginResponseModel>, t: Throwable) {
                listener.hideLoading()
                // An IOException means no answer arrived. Other throwables, such as a body that
                // fails to parse, go to onFailure.
                if (t is IOException) listener.onNetworkError() else listener.onFailure(t.message)
            }
        })
    }

    interface onLoginResponseListener {
        fun showLoading()
        fun hideLoading()
        fun onSuccess(resultBody: LoginResponseModel?)
        fun onOtherError(errorMessage: String?)
        fun onNetworkError()
        fun onFailure(failureMessage: String?)
    }
}
