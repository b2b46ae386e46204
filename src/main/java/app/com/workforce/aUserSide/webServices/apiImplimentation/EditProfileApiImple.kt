/*
 * Sends edited profile fields to the server for the stored user and reports the result through a
 * listener. updateProfile builds the request URL from the stored user id and adds the session id
 * and a bearer token from HelperPreferences. It then enqueues the call on the ApiRequests client
 * made in init and routes the Retrofit callback to the listener. A 403 goes to onRefreshToken, a
 * 2xx with a body goes to onSuccess with the returned PojoGetProfile, other statuses go to
 * onOtherError, and transport failures go to onNetworkError or onFailure.
 */
package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import com.prilatec.models.PojoGetProfile
import app.com.workforce.aUserSide.models.UpdateProfile.PojoEditProfileRequest
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileApiImple(var context: Context?) {
    private val TAG = EditProfileApiImple::class.java.simpleName
    var apiRequests: ApiRequests?

    init {
        apiRequests = RestApi.getRetrofitClient()
    }

    fun updateProfile(
        loginRequestModel: PojoEditProfileRequest,
        listener: UpdateEditResponseListener
    ) {
        listener.showLoading()
        // With a stored user id of 42, the URL ends in /peoples/42. Context must be non-null here.
        val url =
            "https://access.teamportal.example/api/peoples/" + HelperPreferences.get(context!!).getUserId()
        val session_id = HelperPreferences.get(context!!).get_Session_id()
        var pojoGetProfileCall: Call<PojoGetProfile>? = null
        if (session_id != null) {
            pojoGetProfileCall = apiRequests!!.editProfile(
                url, session_id,
                "Bearer " + (if (context != null) HelperPreferences.get(context!!).get_access_token() else null),
                loginRequestModel
            )
        }
        // A stored session id is required. When it is null the call stays null, and this non-null
        // assertion throws before anything is sent.
        pojoGetProfileCall!!.enqueue(object : Callback<PojoGetProfile?> {
            override fun onResponse(call: Call<PojoGetProfile?>, response: Response<PojoGetProfile?>) {
                // A 403 skips hideLoading and leaves the next step to onRefreshToken.
                if (response.code() == 403) {
                    listener.onRefreshToken()
                } else if (response.isSuccessful) {
                    listener.hideLoading()
                    if (response.body() != null) {
                        val resultBody = response.body()!!
                        listener.onSuccess(resultBody)
                    }
                } else {
                    listener.hideLoading()
                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Every non-2xx status other than 403 gets this same message. The server's
                    // error text only reaches the log.
                    val errorMessage = "Something went's wrong.Try again later"
                    listener.onOtherError(errorMessage)
                }
            }

            override fun onFailure(call: Call<PojoGetProfile?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                if (t is IOException) {
                    listener.onNetworkError()
                } else {
                    listener.onFailure(t.message)
                }
            }
        })
    }

    interface UpdateEditResponseListener {
        fun showLoading()
        fun hideLoading()
        fun onRefreshToken()
        fun onSuccess(resultBody: PojoGetProfile?)
        fun onOtherError(errorMessage: String?)
        fun onNetworkError()
        fun onFailure(failureMessage: String?)
    }
}
