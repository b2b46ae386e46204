/*
 * Fetches the signed-in user's profile and hands its data part to a listener. getProfile first
 * checks for a context and a stored session id, then enqueues a call on the ApiRequests client
 * built in init with that id and a bearer token. The callback sends 401 and 403 to onRefrshToken
 * and unwraps the data of a 2xx body for onSuccess. Other statuses and failures go to
 * onOtherError, onNetworkError or onFailure, and loading is hidden on every path except the
 * refresh one.
 */
package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoGetProfile
import com.prilatec.models.ProfileData
import java.io.IOException
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetProfileApiImple(var context: Context?) {
    private val TAG = GetProfileApiImple::class.java.simpleName
    var apiRequests: ApiRequests?

    init {
        apiRequests = RestApi.getRetrofitClient()
    }

    fun getProfile(listener: getProfileResponseListener) {
        listener.showLoading()
        // A null context or a missing session id is reported to the listener; no request is sent.
        val sessionId = if (context != null) HelperPreferences.get(context!!).get_Session_id() else null
        if (sessionId == null) {
            listener.hideLoading()
            listener.onFailure("No session. Please log in again.")
            return
        }
        // Context is non-null at this point, because a null context yields a null sessionId and
        // returns above. The header is therefore "Bearer " followed by the stored token.
        val pojoGetProfileCall: Call<PojoGetProfile>? = apiRequests!!.getProfile(
            sessionId,
            "Bearer " + if (context != null) HelperPreferences.get(context!!).get_access_token() else null
        )
        pojoGetProfileCall!!.enqueue(object : Callback<PojoGetProfile?> {
            override fun onResponse(
                call: Call<PojoGetProfile?>,
                response: Response<PojoGetProfile?>
            ) {
                // Unlike the other requests here, a 401 also triggers a token refresh, and neither
                // status hides the loading indicator.
                if (response.code() == 401 || response.code() == 403) {
                    listener.onRefrshToken()
                } else if (response.isSuccessful) {
                    listener.hideLoading()
                    // A 2xx with no body hides loading but calls no result method.
                    if (response.body() != null) {
                        // A JSONException from getData is printed and reported as an error.
                        try {
                            val resultBody: ProfileData =
                                response.body()!!.data
                            listener.onSuccess(resultBody)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            listener.onOtherError("Something went's wrong.Try again later")
                        }
                    }
                } else {
                    listener.hideLoading()
                    try {
                        // The error body text is only logged. The listener gets the fixed message
                        // below for any non-2xx status other than 401 and 403.
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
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

    interface getProfileResponseListener {
        fun showLoading()
        fun hideLoading()
        fun onSuccess(resultBody: ProfileData)
        fun onOtherError(errorMessage: String?)
        fun onNetworkError()
        fun onFailure(failureMessage: String?)
        fun onRefrshToken()
    }
}
